/*
 * Binds a list of posts into rows that show the author's avatar and name, text, a picture grid,
 * time, place, the names of those who liked it, and a nested comment list. Each row's like button,
 * comment button and comment taps start network requests. When the server answers with code "100",
 * setDianZan, setFaBiao or setHuifu edits the matching dataList entry and its comment adapter in
 * place. They then post message 100, and the handler calls notifyDataSetChanged so getView redraws
 * from the changed data. Every listener keeps the row position it was bound with and indexes
 * dataList by it when clicked.
 */
package com.dratenix.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dratenix.customview.MyListview;
import com.dratenix.databean.DongTaiData;
import com.dratenix.databean.PingLunData;
import com.dratenix.ui.MypicsActivity2;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetNetBimap;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 动态的Adapter */
public class DongtaiListviewAdpater extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy; getView reads it by position and the like,
	 * comment and reply callbacks change its entries in place.
	 */
	public List<DongTaiData> dataList;
	private Context context;
	private GotyeAPI api;
	public int index;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				DongtaiListviewAdpater.this.notifyDataSetChanged();
				break;
			default:
				break;
			}

		};
	};

	public DongtaiListviewAdpater(Context context, List<DongTaiData> dataList) {
		this.context = context;
		this.dataList = dataList;
		api = GotyeAPI.getInstance();
		index = 1;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Always null and 0, so anything asking the adapter for items gets nothing; rows read dataList
	 * directly.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHodler viewH = null;
		// Rows are recycled through the holder, so every branch below sets both the shown and
		// hidden state; otherwise a reused row would keep another post's views.
		if (convertView == null) {
			viewH = new ViewHodler();
			convertView = View.inflate(context, R.layout.listview_dongtai_item,
					null);
			viewH.ivUserHead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewH.tvWho = (TextView) convertView.findViewById(R.id.tv_who);
			viewH.SayWhat = (TextView) convertView.findViewById(R.id.tv_jilu);
			viewH.gvPics = (GridView) convertView
					.findViewById(R.id.gv_circle_pics);
			viewH.tvTime = (TextView) convertView.findViewById(R.id.tv_uptime);
			viewH.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewH.dianZan = (TextView) convertView
					.findViewById(R.id.tv_dianzan);
			viewH.pingLun = (TextView) convertView
					.findViewById(R.id.tv_pinglun);
			viewH.llDianZan = (LinearLayout) convertView
					.findViewById(R.id.ll_dianzan);
			viewH.llPingLun = (LinearLayout) convertView
					.findViewById(R.id.ll_pinglun);
			viewH.myLv = (MyListview) convertView.findViewById(R.id.lv_mylv);
			viewH.btMetoo = (Button) convertView.findViewById(R.id.bt_metoo);
			convertView.setTag(viewH);
		} else {
			viewH = (ViewHodler) convertView.getTag();
		}
		/* 加载着用户头像 */
		new GetNetBimap(viewH.ivUserHead, dataList.get(position).getHeadPic())
				.getBimap();
		viewH.tvWho.setText(dataList.get(position).getNikeName());
		/* 加载图片 */
		if (dataList.get(position).isGvShow()) {
			viewH.gvPics.setVisibility(View.VISIBLE);
			// Converts dp to pixels, rounding to nearest; at density 2.0, 110 dp gives (int)(220 +
			// 0.5) = 220 px.
			int gvHeight1 = (int) (110 * context.getResources()
					.getDisplayMetrics().density + 0.5f);
			int gvHeight2 = (int) (180 * context.getResources()
					.getDisplayMetrics().density + 0.5f);
			int gvHeight3 = (int) (90 * context.getResources()
					.getDisplayMetrics().density + 0.5f);
			LinearLayout.LayoutParams ls = (LinearLayout.LayoutParams) viewH.gvPics
					.getLayoutParams();
			int picCunt = dataList.get(position).getPic().length();
			// One picture gets 180 dp, two get 110 dp, three get 90 dp and four or more get 180
			// dp; a count of 0 reaches the third branch and leaves the height as it was.
			if (picCunt == 2) {
				ls.height = gvHeight1;
				viewH.gvPics.setLayoutParams(ls);
			} else if (picCunt == 1) {
				ls.height = gvHeight2;
				viewH.gvPics.setLayoutParams(ls);
			} else if (picCunt <= 3) {
				if (picCunt == 3) {
					ls.height = gvHeight3;
					viewH.gvPics.setLayoutParams(ls);
				}

			} else {
				ls.height = gvHeight2;
				viewH.gvPics.setLayoutParams(ls);
			}
			SaySayPicsAdapter myGvAdapter = new SaySayPicsAdapter(context,
					getPicsList(dataList.get(position).getPic()));

			// Column count matches the picture count up to three; four or more wrap in three
			// columns with 10 px vertical spacing.
			if (picCunt == 1) {
				viewH.gvPics.setNumColumns(1);
			} else if (picCunt == 2) {
				viewH.gvPics.setNumColumns(2);
			} else if (picCunt == 3) {
				viewH.gvPics.setNumColumns(3);
			} else {
				viewH.gvPics.setNumColumns(3);
				viewH.gvPics.setVerticalSpacing(10);
			}

			viewH.gvPics.setAdapter(myGvAdapter);
			// The listener gets this row's own picture adapter so it can pass that row's picture
			// list on.
			viewH.gvPics.setOnItemClickListener(new myGvSlecte(myGvAdapter));
		} else {
			viewH.gvPics.setVisibility(View.GONE);
		}
		/* 加载文字 */
		if (dataList.get(position).isTextShow()) {
			viewH.SayWhat.setVisibility(View.VISIBLE);
			viewH.SayWhat.setText(dataList.get(position).getContents());
		} else {
			viewH.SayWhat.setVisibility(View.GONE);
		}

		/* 点赞的点击事件 */
		viewH.dianZan.setOnClickListener(new MyDianZan(position));

		/* 加载时间 */
		viewH.tvTime.setText((dataList.get(position).getCreateDate()));
		/* 地址 */
		if (dataList.get(position).isAddressShow()) {
			viewH.address.setVisibility(View.VISIBLE);
			viewH.address.setText((dataList.get(position).getAddress()));
		} else {
			// The address is made INVISIBLE rather than GONE, so its space is kept in the row.
			viewH.address.setVisibility(View.INVISIBLE);
		}
		/* 点赞评论条数 */
		if (dataList.get(position).isLlWhoZanShow()) {
			// The like count is shown only when the like list itself is shown.
			viewH.dianZan.setText(dataList.get(position).getLikeCount());
		} else {
			viewH.dianZan.setText("");
		}

		if (dataList.get(position).isLlPingLunShow()) {
			// The comment count is the length of the comments JSON array, not the size of the
			// adapter's list.
			viewH.pingLun.setText(""
					+ dataList.get(position).getComments().length());
		} else {
			viewH.pingLun.setText("");
		}
		/* 加载点赞列表 */
		if (dataList.get(position).isLlWhoZanShow()) {
			viewH.llDianZan.setVisibility(View.VISIBLE);
			TextView tvNames = (TextView) viewH.llDianZan
					.findViewById(R.id.tv_frindnames);
			TextView tvCunt = (TextView) viewH.llDianZan
					.findViewById(R.id.user_num);
			setDianZan(dataList.get(position).getLikes(), tvNames, tvCunt);
		} else {
			viewH.llDianZan.setVisibility(View.GONE);
		}
		/* 评论列表 */
		PingLunListAdapter myAdapter = dataList.get(position).getMyAdpter();
		if (dataList.get(position).isLlPingLunShow()) {
			viewH.llPingLun.setVisibility(View.VISIBLE);
			TextView tvHowMuch = (TextView) viewH.llPingLun
					.findViewById(R.id.tv_how_mach);
			tvHowMuch.setText(""
					+ dataList.get(position).getComments().length());
			viewH.myLv.setVisibility(View.VISIBLE);
			viewH.myLv.setAdapter(myAdapter);
			viewH.myLv.setOnItemClickListener(new MyOnItemonclic(myAdapter,
					position));
		} else {
			viewH.llPingLun.setVisibility(View.GONE);
			viewH.myLv.setVisibility(View.GONE);
		}

		/* 我也说一点按钮 */
		viewH.btMetoo.setOnClickListener(new MyPingLunOnclic(myAdapter,
				context, position));
		return convertView;
	}

	/* 加载点赞列表 */
	void setDianZan(JSONArray sArray, TextView tv1, TextView tv2) {
		// Joins the nicknames with commas and trims the last one; likes "A" and "B" give "A,B,"
		// then "A,B" and a count of "2", while an empty array gives "" and "0".
		String name = "";
		for (int i = 0; i < sArray.length(); i++) {
			JSONObject js = sArray.optJSONObject(i);
			name = name + js.optString("nickname") + ",";
		}
		if (name.contains(",")) {
			name = name.substring(0, name.length() - 1);
		}
		tv1.setText(name);
		tv2.setText("" + sArray.length());

	}

	/** 我也说一句的dialog */
	class MyPingLunOnclic implements OnClickListener {
		/**
		 * cunt is the row position used to find the post in dataList; the dialog is rebuilt on
		 * every click.
		 */
		Dialog diaolog;
		private EditText etPingLun;
		PingLunListAdapter aDpter;
		Context context;
		int cunt;

		public MyPingLunOnclic(PingLunListAdapter aDpter, Context context,
				int cunt) {
			this.aDpter = aDpter;
			this.context = context;
			this.cunt = cunt;
		}

		@Override
		public void onClick(View v) {
			View plView = View.inflate(context, R.layout.dialog_pinglun, null);// 评论dialog的布局
			DialogUtils dDUtils = new DialogUtils(context, plView, 0.8, 0.25);
			diaolog = dDUtils.showDialog(false, Gravity.CENTER, 0, 0);
			diaolog.show();
			/* dialog评论的控件 */
			etPingLun = (EditText) plView.findViewById(R.id.et_babyname);
			Button btExit = (Button) plView.findViewById(R.id.bt_babyname_exit);
			Button btOk = (Button) plView.findViewById(R.id.bt_babyname_ok);
			btExit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					diaolog.dismiss();
				}
			});
			/* dialog点击确定发表按钮 */
			btOk.setOnClickListener(new OnClickListener() {
				private String data;

				@Override
				public void onClick(View v) {
					this.data = "";
					this.data = etPingLun.getText().toString();
					// Empty text only shows a toast, and the dialog stays open for another try.
					if (this.data.length() < 1) {
						ToastUtil.show(context, "发表内容不能为空");
					} else {
						String upPath;
						// Passes an empty comment id, whereas the reply dialog passes the id of
						// the comment being answered.
						upPath = UrlUtils.upPingLun(dataList.get(cunt)
								.getMoodId(), "", data);

						HttpUtils http = new HttpUtils();
						http.send(HttpMethod.POST, upPath,
								new RequestCallBack<String>() {
									// A failed request is ignored, and the dialog stays open.
									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										JSONObject js;
										try {
											js = new JSONObject(arg0.result);
											if (js.optString("code").equals(
													"100")) {
												ToastUtil
														.show(context, "发表成功");
												setFaBiao(cunt, data);
												diaolog.dismiss();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});

					}

				}

			});
		}
	}

	/** dialog发布评论的适配* */
	void setFaBiao(int cunt, String text) {
		// Adds the logged-in user's new comment locally so it shows without reloading the post;
		// replyId "0" marks it as a top-level comment, unlike setHuifu's "1".
		PingLunData data = new PingLunData();
		data.setNikeName(api.getLoginUser().getNickname());
		data.setContents(text);
		data.setReplyId("0");
		JSONObject js = new JSONObject();
		// If comments exist, an empty object is appended only to raise the array length that
		// getView shows as the count, and the PingLunData goes into the existing adapter's list.
		if (dataList.get(cunt).getComments() != null) {

			int lenth = dataList.get(cunt).getComments().length();
			try {
				dataList.get(cunt).getComments().put(lenth, js);
				dataList.get(cunt).getMyAdpter().pinLunList.add(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			int lenth = 0;
			// With no comments yet, a new array holding the filled object and a new adapter over
			// it are stored, and the comment section is switched on.
			JSONArray jsArray = new JSONArray();
			try {
				js.put("nikeName", api.getLoginUser().getNickname());
				js.put("contents", text);
				js.put("replyId", "0");
				dataList.get(cunt).setComments(jsArray);
				dataList.get(cunt).getComments().put(lenth, js);
				PingLunListAdapter adapter = new PingLunListAdapter(context,
						jsArray);
				dataList.get(cunt).setLlPingLunShow(true);
				dataList.get(cunt).setMyAdpter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Redraw is asked through the handler so notifyDataSetChanged runs on the handler's
		// thread.
		handler.sendEmptyMessage(100);

	}

	/** dialog评论的适配* */
	class MyOnItemonclic implements OnItemClickListener {
		/**
		 * cunt is the post's row; the position given to onItemClick is the index of the tapped
		 * comment.
		 */
		private Dialog dialog;
		private EditText etHUiFu;
		private PingLunListAdapter adapter;
		private int cunt;

		public MyOnItemonclic(PingLunListAdapter adapter, int postion) {
			this.adapter = adapter;
			this.cunt = postion;
		}

		@Override
		public void onItemClick(AdapterView<?> item, View arg1,
				final int position, long pos) {
			// The tapped comment's author goes into the input hint as the reply target.
			String itemUsername = this.adapter.pinLunList.get(position)
					.getNikeName();

			View plView = View.inflate(context, R.layout.dialog_pinglun, null);
			DialogUtils dDUtils = new DialogUtils(context, plView, 0.8, 0.25);
			dialog = dDUtils.showDialog(false, Gravity.CENTER, 0, 0);
			dialog.show();

			/* dialog评论的控件 */
			etHUiFu = (EditText) plView.findViewById(R.id.et_babyname);
			etHUiFu.setHint("回复" + itemUsername);
			Button btExit = (Button) plView.findViewById(R.id.bt_babyname_exit);
			Button btOk = (Button) plView.findViewById(R.id.bt_babyname_ok);

			btExit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			btOk.setOnClickListener(new OnClickListener() {
				private String data;

				@Override
				public void onClick(View arg0) {
					this.data = etHUiFu.getText().toString();
					if (this.data.length() < 1) {
						ToastUtil.show(context, "回复内容不能为空");
						return;
					} else {
						// Sends the post id, the tapped comment's commentId and the reply text;
						// this request is a GET, while a new comment is a POST.
						String upData = UrlUtils.upPingLun(dataList
								.get(MyOnItemonclic.this.cunt).getMoodId(),
								MyOnItemonclic.this.adapter.pinLunList.get(
										position).getCommentId(), this.data);
						HttpUtils http = new HttpUtils();
						http.send(HttpMethod.GET, upData,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										JSONObject js;
										try {
											js = new JSONObject(arg0.result);
											if (js.optString("code").equals(
													"100")) {
												// 回复成功
												setHuifu(cunt, position, data);
												ToastUtil.show(context, "回复成功");
												dialog.dismiss();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});

					}

				}
			});

		}
	}

	/** 回复评论的适配* */
	void setHuifu(int cunt, int listCunt, String text) {
		// Builds a reply entry with replyId "1", the logged-in user as author and the tapped
		// comment's author as the one replied to.
		PingLunData data = new PingLunData();
		data.setReplyId("1");
		data.setContents(text);
		PingLunData listData = dataList.get(cunt).getMyAdpter().pinLunList
				.get(listCunt);
		String toName = listData.getNikeName();
		String framName = api.getLoginUser().getNickname();
		data.setBeReplyName(toName);
		data.setNikeName(framName);
		JSONObject js = new JSONObject();
		int lenth;
		if (dataList.get(cunt).getComments() != null) {
			lenth = dataList.get(cunt).getComments().length();
		} else {
			lenth = 0;
		}
		try {
			// Appends an empty object only so the comments array length, shown as the count, grows
			// by one.
			dataList.get(cunt).getComments().put(lenth, js);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dataList.get(cunt).getMyAdpter().pinLunList.add(data);
		handler.sendEmptyMessage(100);
	}

	/** 点赞 */
	class MyDianZan implements OnClickListener {
		/**
		 * dianZan records whether the request was a like (true) or an unlike (false); setDianZan
		 * applies the matching local change after success.
		 */
		int cunt;
		private String dianZanPath;
		boolean dianZan;

		public MyDianZan(int potion) {
			this.cunt = potion;
		}

		/* 点赞点击事件 */
		@Override
		public void onClick(View v) {
			this.dianZanPath = "";
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					LoadingDialog.Finding(context).show();
				}

				@Override
				protected Void doInBackground(Void... arg0) {
					// With a count of "0" it always likes, with action "1". Otherwise it scans the
					// likes and unlikes, with action "2", as soon as a nickname equals the
					// logged-in user's. For likes [B, Me], index 0 sets like and index 1 switches
					// to unlike and returns.
					if (!dataList.get(cunt).getLikeCount().equals("0")) {
						JSONArray DZList = dataList.get(cunt).getLikes();
						for (int i = 0; i < DZList.length(); i++) {
							JSONObject js = DZList.optJSONObject(i);
							String name = js.optString("nickname");
							if (name.equals(api.getLoginUser().getNickname())) {
								// 取消点赞
								dianZanPath = UrlUtils.dianZan(dataList
										.get(cunt).getMoodId(), "2");
								dianZan = false;
								return null;
							} else {
								// 点赞
								dianZan = true;
								dianZanPath = UrlUtils.dianZan(dataList
										.get(cunt).getMoodId(), "1");
							}
						}
					} else {
						// 点赞
						dianZanPath = UrlUtils.dianZan(
								dataList.get(cunt).getMoodId(), "1");
						dianZan = true;
						return null;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// The request runs only after doInBackground has chosen dianZanPath.
					HttpUtils http = new HttpUtils();
					http.send(HttpMethod.GET, dianZanPath,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									// On failure the loading dialog is dismissed and cleared, and
									// a timeout toast is shown; the like state is not changed.
									LoadingDialog.Finding(context).dismiss();
									LoadingDialog.setDiaLogNull();
									ToastUtil.show(context, "访问超时，请稍后再试");
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									JSONObject js;
									// the dialog closes whatever the server answers
									LoadingDialog.Finding(context).dismiss();
									LoadingDialog.setDiaLogNull();
									try {
										js = new JSONObject(arg0.result);
										// Only code "100" changes local data; the count and list
										// stay as they were otherwise.
										if (js.optString("code").equals("100")) {
											setDianZan(dianZan, cunt);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							});

				}

			}.execute();
		}
	}

	/** 点赞的适配 */
	@SuppressLint("NewApi")
	void setDianZan(boolean dian, int cunt) {

		// Unlike path: the count string is parsed and lowered by one, so "3" becomes "2"; a
		// non-numeric count would throw NumberFormatException.
		if (!dian) {
			String dianCunt = dataList.get(cunt).getLikeCount();
			int dCunt = Integer.parseInt(dianCunt);
			dianCunt = "" + (dCunt - 1);
			dataList.get(cunt).setLikeCount(dianCunt);
			JSONArray dianArray = dataList.get(cunt).getLikes();
			for (int i = 0; i < dianArray.length(); i++) {
				JSONObject js = dianArray.optJSONObject(i);
				String userName = js.optString("nickname");
				String myName = api.getLoginUser().getNickname();
				if (myName.equals(userName)) {
					// Removes only the first entry with the user's nickname; JSONArray.remove
					// exists from API level 19, which the NewApi suppression covers.
					dianArray.remove(i);

					break;
				}
			}
			dataList.get(cunt).setLikes(dianArray);
			handler.sendEmptyMessage(100);
		} else {
			// Like path: the count goes up by one, a missing likes array is created, and the
			// user's nickname is appended at the end.
			String dianCunt = dataList.get(cunt).getLikeCount();
			int dCunt = Integer.parseInt(dianCunt);
			dianCunt = "" + (dCunt + 1);

			dataList.get(cunt).setLikeCount(dianCunt);
			JSONArray dianArray = dataList.get(cunt).getLikes();
			if (dianArray == null) {
				dianArray = new JSONArray();
			}
			JSONObject js = new JSONObject();
			try {
				js.put("nickname", api.getLoginUser().getNickname());
				dianArray.put(dianArray.length(), js);
				dataList.get(cunt).setLikes(dianArray);
				// Turns on the like list so a post that had no likes now shows the new name.
				if (!dataList.get(cunt).isLlWhoZanShow()) {
					dataList.get(cunt).setLlWhoZanShow(true);
				}
				handler.sendEmptyMessage(100);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/** 转换时间格式的 */
	String setDate(String time) {
		// Splits on the first space, then on "-" and ":". It builds "month月day日 hour:minute" from
		// the second and third date fields and the first two time fields. Input without a space
		// throws ArrayIndexOutOfBoundsException.
		String[] yearAndTime;
		yearAndTime = time.split(" ");
		String[] years = yearAndTime[0].split("-");
		String[] timess = yearAndTime[1].split(":");
		time = years[1] + "月" + years[2] + "日 " + timess[0] + ":" + timess[1];
		return time;
	}

	/** 便利arr */
	ArrayList<String> getPicsList(JSONArray js) {
		ArrayList<String> list = new ArrayList<String>();

		// Collects each object's "url" field in order. A missing field gives "" through optString,
		// and an entry that is not an object is logged and skipped.
		for (int i = 0; i < js.length(); i++) {
			try {
				String url = js.getJSONObject(i).optString("url");
				list.add(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/** 说说图片的点击事件 */
	class myGvSlecte implements OnItemClickListener {

		SaySayPicsAdapter clicAdapter;

		public myGvSlecte(SaySayPicsAdapter adapter) {
			clicAdapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int postion,
				long id) {
			// Each picture URL is passed through YuYinCache.putPic. The results go to
			// MypicsActivity2 as "filepath", and the tapped index goes as "cunt".
			Intent intent = new Intent(context, MypicsActivity2.class);
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < clicAdapter.picsList.size(); i++) {
				list.add(YuYinCache.putPic(clicAdapter.picsList.get(i)));
			}
			intent.putStringArrayListExtra("filepath", list);
			intent.putExtra("cunt", postion);
			context.startActivity(intent);
		}

	}

	/** 优化问题 ViewHodler */
	class ViewHodler {
		/**
		 * Filled once when a row is inflated, then reused through the row's tag.
		 */
		private ImageView ivUserHead;/* 用户头像 */
		private TextView tvWho;/* 谁发表的 */
		private TextView SayWhat;/* 发表了什么 */
		private GridView gvPics;/* 发表的图片 */
		private TextView tvTime;/* 发表时间 */
		private TextView address;/* 发表地点 */
		private TextView dianZan;/* 点赞数目 */
		private TextView pingLun;/* 评论数目 */
		LinearLayout llDianZan;/* 点赞列表 */
		LinearLayout llPingLun;/* 评论列表 */
		MyListview myLv;/* 评论listview */
		Button btMetoo;/* 我也说 */
	}

}
