/*
 * Lists pending system requests for one user: friend requests and device bindings. They come from
 * the Gotye message list fetched in the constructor. getData parses each message's text as JSON
 * into newsDataList, keeping it index-aligned with msgList. Refuse deletes the message and both
 * list entries at once. Accept first sends a GET to the server and removes the entries in its
 * success callback. When the list empties, message what 100 is sent to the handler supplied by the
 * owner.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.SystemNewsData;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendAdapter extends BaseAdapter {
	
	GotyeAPI api=GotyeAPI.getInstance();
	GotyeUser user;
	public List<GotyeMessage> msgList;
	public ArrayList<SystemNewsData> newsDataList=new ArrayList<SystemNewsData>();
	Context context;
	Handler handler;
	
	public NewFriendAdapter(GotyeUser User,Context context,Handler handler){
		this.user=User;
		msgList=api.getMessageList(user, true);
		this.handler=handler;
		this.context=context;
		getData();
	}
	
	@Override
	public int getCount() {
		return newsDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if(convertView==null){
			view=new ViewHolder();
			convertView=View.inflate(context, R.layout.listview_newfrienditem, null);
			view.ivHead=(ImageView) convertView.findViewById(R.id.im_newfriend_userhead);
			view.tvNum=(TextView) convertView.findViewById(R.id.tv_username);
			view.tvNews=(TextView) convertView.findViewById(R.id.tv_gexingname);
			view.btOk=(Button) convertView.findViewById(R.id.bt_agree_addfriend);
			view.btRefuse=(Button) convertView.findViewById(R.id.bt_refuse_addfriend);
			convertView.setTag(view);
		}else{
			view=(ViewHolder) convertView.getTag();
		}
		String  newsTxt = "";
		// The "cmd" value picks the row label; any value other than the two shown leaves the label
		// empty.
		if(newsDataList.get(position).getCmd().equals("addFriend")){
			newsTxt="申请加为好友";
		}else if(newsDataList.get(position).getCmd().equals("sweep_device")){
			newsTxt="申请绑定设备";
		}
		view.tvNum.setText(newsTxt);
		view.tvNews.setText(newsDataList.get(position).getNickName());
		// BitmapUtils.display loads the headPic URL into the head image view in the background.
		BitmapUtils bU=new BitmapUtils(context);
		bU.display(view.ivHead, newsDataList.get(position).getHeadPic());
		// New listeners on each bind carry the row's current position into both buttons.
		view.btOk.setOnClickListener(new MyonclicOk(position));
		view.btRefuse.setOnClickListener(new MyonclicRefush(position));
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivHead;
		TextView tvNum,tvNews;
		Button btOk,btRefuse;
	}
	
	/**
	 * A message whose text is not JSON is skipped and dropped from msgList too, so both lists stay
	 * index-aligned; an unknown cmd still adds an empty entry.
	 */
	void getData(){
		for(int i=0;i<msgList.size();i++){
			try {
				JSONObject js=new JSONObject(msgList.get(i).getText());
				String systemType=js.optString("cmd");
				SystemNewsData data=new SystemNewsData();
				if(systemType.equals("sweep_device")){
					data.setCmd(js.optString("cmd"));
					data.setGroupId(js.optString("groupId"));
					data.setHeadPic(js.optString("headPic"));
					data.setMac(js.optString("mac"));
					data.setNickName(js.optString("nickname"));
					data.setRoleId(js.optString("roleId"));
					data.setUserAccount(js.optString("userAccount"));
					data.setUserId(js.optString("userId"));
				}else if(systemType.equals("addFriend")){
					data.setCmd(js.optString("cmd"));
					data.setHeadPic(js.optString("headPic"));
					data.setNickName(js.optString("nickname"));
					data.setUserAccount(js.optString("userAccount"));
					// For friend requests the "friendId" value is stored as the user id, which
					// MyonclicOk passes to FriendAddAgree.
					data.setUserId(js.optString("friendId"));
				}	
				newsDataList.add(data);
			} catch (JSONException e) {
				e.printStackTrace();
				// Example with 4 messages where message 2 is not JSON: it is removed, i goes back
				// to 1 and then increments to 2. That now points at the former message 3, so
				// nothing is skipped and both lists end with 3 entries.
				msgList.remove(i--);
			}
		}
		notifyDataSetChanged();
	}
	
	class MyonclicRefush implements View.OnClickListener{

		private int cunt;
		
		public MyonclicRefush(int cunt){
			this.cunt=cunt;
		}
		
		@Override
		public void onClick(View v) {
			// The message is deleted through the API before the list removals, while msgList still
			// holds it at this index. Both lists then lose the same index so they stay aligned.
			api.deleteMessage(msgList.get(cunt));
			newsDataList.remove(cunt);
			msgList.remove(cunt);			
			notifyDataSetChanged();
			// The owner's handler receives what 100 once the last request is gone.
			if(newsDataList.size()==0){
				Message msg=Message.obtain();
				msg.what=100;
				handler.sendMessage(msg);
			}
		}
	}
	
	public class MyonclicOk implements View.OnClickListener{
		
		int position;
		public MyonclicOk(int position) {
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			// The index is the one captured when the row was bound; the reply removes the entry and
			// message taken at click time, as a removal before it lands shifts the index.
			final SystemNewsData data=newsDataList.get(position);
			final GotyeMessage message=msgList.get(position);
			final String strCmd=newsDataList.get(position).getCmd();
			if(strCmd.equals("addFriend")){
				String agreePath=UrlUtils.FriendAddAgree(newsDataList.get(position).getUserId(), "1");
				HttpUtils http=new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, agreePath, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> resposeinfo) {
						// A body that is not JSON, or a code other than "100", leaves the entry
						// and message in place.
						try {
							JSONObject jsData=new JSONObject(resposeinfo.result);
							if(jsData.optString("code").equals("100")){
								ToastUtil.show(context, data.getNickName()+"和你成为了好友");
								api.deleteMessage(message);
								// Removal is by object rather than index, so it still finds the
								// right entry if earlier removals shifted positions.
								newsDataList.remove(data);
								msgList.remove(message);
								notifyDataSetChanged();
								if(msgList.size()<1){
									Message msg=Message.obtain();
									msg.what=100;
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}	
				});
			}else if(strCmd.equals("sweep_device")){
				String agreeDevisAdd=UrlUtils.agreeAddDevise(newsDataList.get(position).getMac(), newsDataList.get(position).getRoleId(), newsDataList.get(position).getUserId(), newsDataList.get(position).getGroupId());
				HttpUtils httpDevise=new HttpUtils();
				httpDevise.send(HttpRequest.HttpMethod.GET, agreeDevisAdd, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> resposeinfo) {
						try {
							JSONObject jsDevUp=new JSONObject(resposeinfo.result);
							// This response is judged by its "js" key. The entry and message are
							// removed from both lists whichever toast is shown.
							if(jsDevUp.optString("js").equals("100")){
								ToastUtil.show(context, "绑定成功");
							}else{
								ToastUtil.show(context, "不能重复绑定");
							}	
							newsDataList.remove(data);
							msgList.remove(message);
							notifyDataSetChanged();
							if(msgList.size()<1){
								Message msg=Message.obtain();
								msg.what=100;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}
				});
			}						
		}		
	}
}
