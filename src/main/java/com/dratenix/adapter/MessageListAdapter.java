/*
 * Feeds a ListView with chat sessions taken from the shared GotyeAPI instance. Each row is one of
 * two view types: the session named "通知列表" shows only its name and the global unread-notification
 * count, and every other session shows the last message time, a title chosen by target type, an
 * icon from setIcon and its own unread count. Both types inflate the same layout and keep their
 * child views in a ViewHolder stored as the row's tag. setData swaps in a new session list and
 * triggers a rebind. The DBManager is used only by setIcon, to look up friend head URLs by name.
 */
package com.dratenix.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.lidroid.xutils.BitmapUtils;
import com.dratenix.databean.FrinendsData;
import com.dratenix.db.DBManager;
import com.dratenix.fragment.DeviceFragment;
import com.dratenix.utils.GetNetBimap;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.TimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * Supplies the Activity for inflation, the DBManager, GetSp and BitmapUtils, so it must be
	 * attached to an Activity when the adapter is built and while rows are bound.
	 */
	private DeviceFragment messageFragment;
	/**
	 * Held by reference, not copied; setData replaces it.
	 */
	private List<GotyeChatTarget> sessions;
	private GotyeAPI api;
	private DBManager manager;
	GetSp sp;

	@SuppressLint("NewApi")
	public MessageListAdapter(DeviceFragment dMessageFragment,
			List<GotyeChatTarget> s) {
		super();
		this.messageFragment = dMessageFragment;
		this.sessions = s;
		manager=new DBManager(messageFragment.getActivity());
		api = GotyeAPI.getInstance();		
		sp=new GetSp(messageFragment.getActivity());
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public GotyeChatTarget getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Both types inflate item_delete. Declaring two types still matters: the ListView only
		// hands a row back to getView for a position of the same type, so a notification row with
		// its time view GONE is never reused for a session row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		GotyeChatTarget t = sessions.get(position);
		// The type is chosen by name alone, so a session whose name equals "通知列表" is drawn as the
		// notification row whatever its target type. The name must not be null.
		if (t.getName().equals("通知列表"))
			return 0;
		return 1;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when none is recycled; a recycled row brings its ViewHolder in
		// the tag, so every view below is set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(messageFragment.getActivity())
					.inflate(R.layout.item_delete, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title_tx);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time_tx);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		GotyeChatTarget session = getItem(position);
		Log.d("offLine", "session" + session);
		if (getItemViewType(position) == 0) {
			viewHolder.title.setText(session.getName());
			viewHolder.time.setVisibility(View.GONE);

			// This count is global to the API, not tied to this session.
			int count = api.getUnreadNotifyCount();
			if (count > 0) {
				viewHolder.count.setVisibility(View.VISIBLE);
				viewHolder.count.setText(String.valueOf(count));
			} else {
				viewHolder.count.setVisibility(View.GONE);
			}

		} else {
			String title = "";
			// getDate() is in seconds and is multiplied by 1000L to get milliseconds in long
			// arithmetic; in int arithmetic a date of 1,500,000,000 would overflow.
			GotyeMessage lastMsg = api.getLastMessage(session);
			// With no last message (its messages cleared) the row shows no time, the rest as usual.
			String lastMsgTime = lastMsg == null ? "" : TimeUtil
					.dateToMessageTime(lastMsg.getDate() * 1000L);
			viewHolder.time.setText(lastMsgTime);

			if (session.getType() == GotyeChatTargetType.GotyeChatTargetTypeUser) {
				setIcon(viewHolder.icon, session);
				// With no cached user detail, the title stays "" and the row shows an empty title.
				GotyeUser user = api.getUserDetail(session, false);
				if (null == user) {

				} else {
					if (TextUtils.isEmpty(user.getNickname())) {
						title = "好友：" + user.getName();
					} else {
						// For the "系统账号" account, the title is fixed and the newest message in its
						// list, when there is one, is parsed as JSON.
						if (user.getNickname().equals("系统账号") && lastMsg != null) {
							// Only the newest message, the last element of the list, is parsed;
							// optString gives "" for a missing key, and a parse failure leaves
							// both values "", so neither cmd branch matches.
							List<GotyeMessage> msgList = api.getMessageList(
									user, true);
							GotyeMessage msg = msgList.get(msgList.size() - 1);
							String msgName = "";
							String systemType = "";
							try {
								JSONObject msgJs = new JSONObject(msg.getText());
								msgName = msgJs.optString("nickname");
								systemType = msgJs.optString("cmd");
							} catch (JSONException e) {

								e.printStackTrace();
							}
							title = "系统消息";
							if (systemType.equals("addFriend")) {
								String re = msgName + "申请加为好友";
							} else if (systemType.equals("sweep_device")) {
								String re = msgName + "申请绑定设备";
							}
						} else {
							title = "" + user.getNickname();
						}
					}
				}
			} else if (session.getType() == GotyeChatTargetType.GotyeChatTargetTypeRoom) {
				setIcon(viewHolder.icon, session);
				GotyeRoom room = (GotyeRoom) session;
				// The detail lookup can replace the cast room; if it yields null, the title falls
				// back to the session id.
				room = api.getRoomDetail(room);
				if (room != null) {
					if (TextUtils.isEmpty(room.getRoomName()))
						title = "聊天室：" + room.getId();
					else
						title = "聊天室：" + room.getRoomName();
				} else {
					title = "聊天室：" + session.getId();
				}
			} else if (session.getType() == GotyeChatTargetType.GotyeChatTargetTypeGroup) {
				// The group title falls back from the group name to the group id, and then to the
				// session id when no detail is cached.
				GotyeGroup group = api.getGroupDetail(session, false);
				setIcon(viewHolder.icon, session);
				if (group != null) {
					if (TextUtils.isEmpty(group.getGroupName()))
						title = "" + group.getId();
					else
						title = "" + group.getGroupName();
				} else {
					title = "" + session.getId();
				}
			}
			viewHolder.title.setText(title);
			int count = api.getUnreadMessageCount(session);
			// The badge is hidden at zero so a recycled row does not keep a count from another
			// session.
			if (count > 0) {
				viewHolder.count.setVisibility(View.VISIBLE);
				viewHolder.count.setText(String.valueOf(count));
			} else {
				viewHolder.count.setVisibility(View.GONE);

			}
		}
		// Position 0 is fully bound first and then returned with visibility GONE.
		if (position == 0)
			convertView.setVisibility(View.GONE);
		return convertView;
	}

	@SuppressLint("NewApi")
	private void setIcon(ImageView icon, GotyeChatTarget target) {

		if (target.getType() == GotyeChatTargetType.GotyeChatTargetTypeUser) {

			String name = target.getName();
			GotyeUser user = api.getUserDetail(target, false);

			// A user whose detail is not loaded (null) gets the friend's head too. The comparison
			// uses "系统用户", not the "系统账号" tested in getView.
			if (user == null || !"系统用户".equals(user.getNickname())) {
				// The friend record is looked up by the target's name; if there is none, the icon
				// is left as it is.
				FrinendsData data = manager.getFrinendData(name);
				if (data != null) {
					String headUrl = data.getHeadId();		
					GetNetBimap nb = new GetNetBimap(icon, headUrl);
					nb.getBimap();
				}
			} else {
				icon.setImageResource(R.drawable.ic_launcher);
			}
		} else {
			if (target.getType() == GotyeChatTargetType.GotyeChatTargetTypeGroup) {
				// A new BitmapUtils is created on each call.
				BitmapUtils bitmapUtils = new BitmapUtils(
						messageFragment.getActivity());
				GotyeGroup group = api.getGroupDetail(target, false);
				// A group whose detail is not loaded yet (null) keeps the icon it has.
				if (group != null)
					bitmapUtils.display(icon, "https://rest.gotye.com.cn/api/"
							+ group.getIcon().getUrl());
			}
		}
	}

	/**
	 * Replaces the list reference and tells the ListView to rebind every visible row.
	 */
	public void setData(List<GotyeChatTarget> s) {
		this.sessions = s;
		notifyDataSetChanged();
	}

	/**
	 * Caches the four child views, which are found once per inflated row.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView count;
		TextView title;
		TextView time;
	}
}
