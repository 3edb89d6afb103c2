/*
 * Parses a JSON array of reply records into PingLunData rows on a background AsyncTask and shows
 * each row in a list item. The constructor starts the parsing, so getCount stays 0 until
 * onPostExecute adds the rows and calls notifyDataSetChanged. getView binds each row either as a
 * plain line with name and contents, or, when its replyId is not "0", with the extra label and the
 * replied-to name as well.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yeno.R;
import com.dratenix.databean.PingLunData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingLunListAdapter extends BaseAdapter{

	/**
	 * Public, and read directly by getCount and getView, so code that changes it must call
	 * notifyDataSetChanged on the UI thread.
	 */
	public List<PingLunData> pinLunList;
	private JSONArray jsArray;
	private Context context;
	public PingLunListAdapter(Context context,JSONArray ary){
		this.context=context;
		this.jsArray=ary;
		pinLunList=new ArrayList<PingLunData>();
		// With a null array no task starts and the list stays empty, so the list view shows no
		// rows.
		if (ary!=null) {
			getdata();
		}
		
	}
	private void getdata() {
		// AsyncTask.execute must be called on the UI thread, so this adapter has to be constructed
		// there.
		new AsyncTask<Void, Void, Void>() {
			// Rows are parsed into this list on the worker thread and handed to the adapter's
			// list on the UI thread in onPostExecute.
			private List<PingLunData> parsed = new ArrayList<PingLunData>();

			@Override
			protected Void doInBackground(Void... params) {
				for (int i = 0; i < jsArray.length(); i++) {
					PingLunData pData=new PingLunData();
					try {
						JSONObject jsOb=jsArray.getJSONObject(i);
						pData.setCommentId(jsOb.optString("commentId"));
						pData.setContents(jsOb.optString("contents"));
						pData.setMoodId(jsOb.optString("moodId"));
						// Falls back to the "name" key when "nikeName" is absent; optString gives
						// an empty string when neither key exists.
						if (jsOb.has("nikeName")) {
							pData.setNikeName(jsOb.optString("nikeName"));
						}else {
							pData.setNikeName(jsOb.optString("name"));
						}
						pData.setReplyId(jsOb.optString("replyId"));
						pData.setUserAccount(jsOb.optString("userAccount"));
						pData.setBeReplyName(jsOb.optString("beReplyName"));
						parsed.add(pData);
					} catch (JSONException e) {
						// A bad element is skipped, and the loop goes on with the next index.
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// Runs on the UI thread after all rows are parsed, so the list view refreshes
				// once. The parsed rows go before any comment added meanwhile.
				pinLunList.addAll(0, parsed);
				notifyDataSetChanged();
			}
		}.execute();
		
	}
	@Override
	public int getCount() {
		return pinLunList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHodler view ;
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.listview_pinglunitem, null);
			view=new ViewHodler();
			view.tvName=(TextView) convertView.findViewById(R.id.tv_username);
			view.tvWhat=(TextView) convertView.findViewById(R.id.tv_what);
			view.tvDui=(TextView) convertView.findViewById(R.id.tv_dui);
			view.tvToSay=(TextView) convertView.findViewById(R.id.tv_tosay);
			convertView.setTag(view);
		}else {
			 view=(ViewHodler) convertView.getTag();
		}
		// Guards against a position past the end of the list; in that case the recycled view is
		// returned with its old text.
		if (pinLunList.size()>arg0) {
			// Only the exact string "0" hides the reply parts; a record without replyId gets ""
			// from optString and so is shown as a reply.
			if (!pinLunList.get(arg0).getReplyId().equals("0")) {
				view.tvDui.setVisibility(View.VISIBLE);
				view.tvToSay.setVisibility(View.VISIBLE);
				view.tvDui.setText(" 回复 ");
				view.tvName.setText(pinLunList.get(arg0).getNikeName());
				view.tvToSay.setText(pinLunList.get(arg0).getBeReplyName());
				view.tvWhat.setText(": "+pinLunList.get(arg0).getContents());
			}else {
				view.tvDui.setVisibility(View.GONE);
				view.tvToSay.setVisibility(View.GONE);
				view.tvName.setText(pinLunList.get(arg0).getNikeName());
				view.tvWhat.setText(": "+pinLunList.get(arg0).getContents());
			}
		}
		
		
		return convertView;
	}

	class ViewHodler{
		TextView tvName,tvWhat,tvDui,tvToSay;
		
	}
}
