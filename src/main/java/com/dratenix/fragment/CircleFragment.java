/*
 * Shows two tabs of posts: news for a chosen baby (or for the user when the local database holds
 * no baby), and a list of dongtai moods. Babies are read from DBManager each time the view is made
 * and the first one is chosen; with two or three, a dialog lets the user pick another, which
 * clears and refetches the baby list. Each tab fetches pages of five over HTTP GET, using the
 * shared index field as the page number, parses the JSON and appends rows to its adapter. A scroll
 * listener per list asks for the next page when scrolling stops at the bottom, and the chosen tab
 * is kept in a static field, so a recreated view opens on the last tab.
 */
package com.dratenix.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.CopyOfCircleListviewAdapter;
import com.dratenix.adapter.DongtaiListviewAdpater;
import com.dratenix.adapter.PingLunListAdapter;
import com.dratenix.databean.DevicesData;
import com.dratenix.databean.DongTaiData;
import com.dratenix.databean.GetNewsData;
import com.dratenix.db.DBManager;
import com.dratenix.ui.AddBabyNews;
import com.dratenix.ui.MainActivity;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetNetBimap;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CircleFragment extends Fragment implements OnClickListener {
	/**
	 * Created once, on the first show of the baby tab; getData and the dialog rows in onClick
	 * write into its dataList, so those need it non-null.
	 */
	private CopyOfCircleListviewAdapter myAdapter;
	/**
	 * Created on the first show of the dongtai tab; getDontai appends to its dataList.
	 */
	private DongtaiListviewAdpater myDongTaiAdapter;
	private ImageView ivSelecteTime, ivDeveseSwitch;
	private ListView lv, lvDongtai;
	private RadioGroup rgQuaiZiroDontai;
	/**
	 * Static, so both values outlive this view and this fragment instance. selectedQuanRoDong is 1
	 * for the baby tab and 2 for the dongtai tab; selectedBabyHead is the index into listBaby of
	 * the shown baby, or -1 when there is none.
	 */
	private static int selectedQuanRoDong = 1, selectedBabyHead;
	/**
	 * Set only when no baby is stored, and then passed to the news request together with the null
	 * mac.
	 */
	private String userId;
	private Dialog switchDialog;
	private List<DevicesData> listBaby;
	public List<GetNewsData> newsDataList;
	public List<DongTaiData> dongTaiDataList;
	/**
	 * Mac of the shown baby, sent with every news request; it stays null when listBaby is empty.
	 */
	private String mac;
	private View headView;
	private ImageView babyHead;
	/**
	 * Page number sent with the next request, starting at 1; both tabs read and write it.
	 */
	public int index = 1;
	DBManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SetTitle.Set(getActivity());
		newsDataList = new ArrayList<GetNewsData>();
		manager = new DBManager(getActivity());
		// The first stored baby is chosen each time, so the static selectedBabyHead is reset here
		// to 0, or to -1 with no baby.
		listBaby = manager.getBabyList();
		if (listBaby.size() > 0) {
			mac = listBaby.get(0).getMac();
			selectedBabyHead = 0;
		} else if (listBaby.size() < 1) {
			userId = MainActivity.uId;
			selectedBabyHead = -1;
		}
		dongTaiDataList = new ArrayList<DongTaiData>();
		View v = inflater.inflate(R.layout.circl_fragment, container, false);
		rgQuaiZiroDontai = (RadioGroup) v.findViewById(R.id.rg_quaizirodongtai);
		lv = (ListView) v.findViewById(R.id.lv_stringandpics);
		lvDongtai = (ListView) v.findViewById(R.id.lv_dongtai);
		ivSelecteTime = (ImageView) v.findViewById(R.id.iv_circle_selectetime);
		// The header view (baby head and name) is filled in through setHeadView and shown above the
		// baby list; it is added before the list's adapter is set.
		headView = View.inflate(getActivity(), R.layout.addnews_listview_head,
				null);
		// The header is added only when a baby is stored, so only then does the baby list count
		// one extra position.
		if (listBaby.size() > 0) {
			setHeadView(0);
			lv.addHeaderView(headView);
		}
		ivDeveseSwitch = (ImageView) v.findViewById(R.id.iv_deveseswitch);
		// The switch icon shows only with two or more babies, since the dialog it opens has rows
		// for two or three.
		if (listBaby.size() > 1) {
			ivDeveseSwitch.setVisibility(View.VISIBLE);
		} else {
			ivDeveseSwitch.setVisibility(View.INVISIBLE);
		}
		ivDeveseSwitch.setOnClickListener(this);

		ivSelecteTime.setOnClickListener(this);
		init();
		return v;
	}

	private void init() {
		switch (selectedBabyHead) {
		case 0:
			setHeadView(0);
			break;
		case 1:
			setHeadView(1);

			break;
		case 2:
			setHeadView(2);

			break;

		default:
			break;
		}
		// Restores the tab kept in the static selectedQuanRoDong. The radio button is checked
		// before the listener below is set, so onCheckedChanged does not fire and the tab loads
		// only once, through this branch.
		if (selectedQuanRoDong == 1) {
			((RadioButton) rgQuaiZiroDontai.getChildAt(0)).setChecked(true);
			myAdapter = new CopyOfCircleListviewAdapter(newsDataList,
					getActivity());
			lv.setAdapter(myAdapter);
			// The listener is made right after the request starts but before its rows arrive, so
			// its length starts from the size before the first page.
			getData();
			lv.setOnScrollListener(new BabyScrollListener());
		} else if (selectedQuanRoDong == 2) {
			((RadioButton) rgQuaiZiroDontai.getChildAt(1)).setChecked(true);
			// The dongtai tab loads through selectedDongTai, which also hides the baby list.
			selectedDongTai();
		}
		rgQuaiZiroDontai.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A tab shown for the first time loads page 1. The index is shared by both tabs, so
				// load-more takes its page from the rows the shown list holds.
				index = 1;
				switch (checkedId) {
				case R.id.rb_baby:
					selectedQuanRoDong = 1;
					selectedMyBaby();
					break;
				case R.id.rb_dongtai:
					selectedQuanRoDong = 2;
					selectedDongTai();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Serves the switch icon, the post button and the three rows of the switch dialog, since
		// each of them gets this fragment as its listener.
		switch (v.getId()) {
		case R.id.iv_deveseswitch:
			switchDiaLog();
			break;
		case R.id.iv_circle_selectetime:
			// The post screen always gets a value under the key "mac": the chosen baby's mac, or
			// the user id from MainActivity when no mac is set.
			Intent intent = new Intent(getActivity(), AddBabyNews.class);
			if (mac != null && mac.length() > 0) {
				intent.putExtra("mac", mac);
			} else {
				intent.putExtra("mac", MainActivity.uId);
			}
			startActivity(intent);
			break;
		// Switching baby clears the shown list, resets to page 1 and sets a new load-more listener
		// (its "length" starts from the empty list) before fetching, so rows from two babies never
		// mix. This assumes myAdapter exists, which holds once the baby tab has been shown.
		case R.id.ll_1:
			mac = listBaby.get(0).getMac();
			setHeadView(0);
			myAdapter.dataList.clear();
			lv.setOnScrollListener(new BabyScrollListener());
			index = 1;
			getData();
			selectedBabyHead = 0;
			switchDialog.dismiss();
			break;
		case R.id.ll_2:
			// ll_2 is reachable only with two or more babies, because the dialog is shown only for
			// two or three.
			mac = listBaby.get(1).getMac();
			myAdapter.dataList.clear();
			lv.setOnScrollListener(new BabyScrollListener());
			index = 1;
			getData();
			setHeadView(1);
			selectedBabyHead = 1;
			switchDialog.dismiss();
			break;
		// switchDiaLog hides ll_3 unless three babies are stored, so listBaby.get(2) is reached
		// only with three.
		case R.id.ll_3:
			index = 1;
			mac = listBaby.get(2).getMac();
			myAdapter.dataList.clear();
			lv.setOnScrollListener(new BabyScrollListener());
			getData();
			setHeadView(2);
			selectedBabyHead = 2;
			switchDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@SuppressLint("CutPasteId")
	void switchDiaLog() {
		// A fresh dialog view is built on every tap; all three rows call back into onClick, even
		// the hidden one.
		View switchView = View.inflate(getActivity(),
				R.layout.dialog_device_head, null);
		if (listBaby.size() < 3) {
			switchView.findViewById(R.id.ll_3).setVisibility(View.GONE);
		}
		LinearLayout ll_baby1 = (LinearLayout) switchView
				.findViewById(R.id.ll_1);
		LinearLayout ll_baby2 = (LinearLayout) switchView
				.findViewById(R.id.ll_2);
		LinearLayout ll_baby3 = (LinearLayout) switchView
				.findViewById(R.id.ll_3);
		ll_baby1.setOnClickListener(this);
		ll_baby2.setOnClickListener(this);
		ll_baby3.setOnClickListener(this);
		// Head images load by URL through BitmapUtils. Rows follow listBaby order, so ll_1 shows
		// index 0, ll_2 index 1 and ll_3 index 2.
		BitmapUtils bitmap = new BitmapUtils(getActivity());
		switch (listBaby.size()) {
		case 2:
			ImageView ivHead1 = (ImageView) switchView
					.findViewById(R.id.iv_playing1);
			ImageView ivHead2 = (ImageView) switchView
					.findViewById(R.id.iv_playing2);
			bitmap.display(ivHead1, listBaby.get(0).getGroupHead());
			bitmap.display(ivHead2, listBaby.get(1).getGroupHead());
			TextView babyName1 = (TextView) switchView
					.findViewById(R.id.tv_babyname1);
			TextView babyName2 = (TextView) switchView
					.findViewById(R.id.tv_babyname2);
			babyName1.setText(listBaby.get(0).getGroupNames());
			babyName2.setText(listBaby.get(1).getGroupNames());
			break;
		case 3:
			ImageView ivHead3 = (ImageView) switchView
					.findViewById(R.id.iv_playing1);
			ImageView ivHead4 = (ImageView) switchView
					.findViewById(R.id.iv_playing2);
			ImageView ivHead5 = (ImageView) switchView
					.findViewById(R.id.iv_playing3);
			bitmap.display(ivHead3, listBaby.get(0).getGroupHead());
			bitmap.display(ivHead4, listBaby.get(1).getGroupHead());
			bitmap.display(ivHead5, listBaby.get(2).getGroupHead());
			TextView babyName3 = (TextView) switchView
					.findViewById(R.id.tv_babyname1);
			TextView babyName4 = (TextView) switchView
					.findViewById(R.id.tv_babyname2);
			TextView babyName5 = (TextView) switchView
					.findViewById(R.id.tv_babyname3);
			babyName3.setText(listBaby.get(0).getGroupNames());
			babyName4.setText(listBaby.get(1).getGroupNames());
			babyName5.setText(listBaby.get(2).getGroupNames());
			break;

		default:
			break;

		}
		// A dialog is made only for two or three babies; its fourth argument, 0.2 or 0.3, is the
		// one value that differs. With any other count, switchDialog keeps whatever it held
		// before.
		switch (listBaby.size()) {
		case 2:
			switchDialog = new DialogUtils(getActivity(), switchView, 0.35,
					0.2).showDialog(true, Gravity.LEFT | Gravity.TOP, 20, 55);
			switchDialog.show();
			break;
		case 3:
			switchDialog = new DialogUtils(getActivity(), switchView, 0.35,
					0.3).showDialog(true, Gravity.LEFT | Gravity.TOP, 20, 55);
			switchDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the shared header view with the baby at position in listBaby, so position must be
	 * below listBaby.size(). The image loads through GetNetBimap, and the name is set at once.
	 */
	void setHeadView(int position) {
		babyHead = (ImageView) headView.findViewById(R.id.baby_head);
		new GetNetBimap(babyHead, listBaby.get(position).getGroupHead())
				.getBimap();
		TextView tvBabyName = (TextView) headView.findViewById(R.id.baby_name);
		tvBabyName.setText(listBaby.get(position).getGroupNames());
	}

	/**
	 * Requests page index of the news for mac (or userId) and appends it to myAdapter. The loading
	 * dialog shown here is dismissed in onPostExecute on success, or in onFailure.
	 */
	public void getData() {
		LoadingDialog.Finding(getActivity()).show();
		String getPath = UrlUtils.getNews(mac, userId, index + "");
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 keeps xUtils from answering a GET from its cache, so each page
		// request goes to the server.
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, getPath,
				new RequestCallBack<String>() {
					// Holds the parsed response so that the background task below can read it.
					JSONArray dataArray;

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (LoadingDialog.Finding(getActivity()).isShowing()) {
							LoadingDialog.Finding(getActivity()).dismiss();
							LoadingDialog.setDiaLogNull();
						}
						System.out.println(exception);
						ToastUtil.show(getActivity(), "访问超时，请稍后再试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							System.out.println(responseInfo.toString());
							// The body must be a top-level JSON array, one object per post;
							// anything else throws into the catch below.
							dataArray = new JSONArray(
									responseInfo.result);

							// Parsing runs off the main thread into page. The rows join the adapter's
							// list in onPostExecute, on the main thread, as the view is told.
							new AsyncTask<Void, Void, Void>() {
								List<GetNewsData> page = new ArrayList<GetNewsData>();

								@Override
								protected Void doInBackground(Void... params) {
									for (int i = 0; i < dataArray.length(); i++) {
										GetNewsData data = new GetNewsData();
										JSONObject js = dataArray
												.optJSONObject(i);
										data.setAddress(js
												.optString("address"));
										data.setComments(js
												.optString("comments"));
										// Only a value of "0" turns the comment row off here; the
										// likes check below works the same way.
										if (js.optString("comments").equals("0")) {
											data.setShowPingLun(false);
										}
										data.setContents(js
												.optString("contents"));
										data.setCreateDate(js
												.optString("createDate"));
										if (js.optString("likes").equals("0")) {
											data.setShowDianzan(false);
										}
										data.setLikes(js.optString("likes"));
										data.setMac(js.optString("mac"));
										// setPics gets the number of pictures, while their URLs go
										// into setPic below.
										data.setPics(js.optJSONArray("pic")
												.length());
										data.setUserHead(js
												.optString("userHead"));
										JSONArray jsA = js.optJSONArray("pic");
										// The picture grid shows only when at least one picture is
										// listed; from each entry object only its "url" is taken.
										if (jsA.length() > 0) {
											data.setGvShow(true);
											List<String> picList = new ArrayList<String>();
											for (int j = 0; j < jsA.length(); j++) {
												String url = jsA
														.optJSONObject(j)
														.optString("url");
												picList.add(url);
											}
											data.setPic(picList);
										} else {
											data.setGvShow(false);
										}
										data.setNickName(js
												.optString("nickname"));
										data.setRoleId(js.optString("roleId"));
										data.setId(js.optString("id"));
										page.add(data);
									}
									return null;
								}

								protected void onPostExecute(Void result) {
									myAdapter.dataList.addAll(page);
									myAdapter.notifyDataSetChanged();
									LoadingDialog.Finding(getActivity())
											.dismiss();
									LoadingDialog.setDiaLogNull();
								};

							}.execute();

						} catch (Exception e) {
							e.printStackTrace();
							// a malformed answer fails as a failed request does
							onFailure(null, e.getMessage());
						}
					}

				});

	}

	/**
	 * Follows the same flow as getData, but for the dongtai tab: request page index, parse, append
	 * to myDongTaiAdapter and dismiss the loading dialog. Unlike getData, it parses directly
	 * inside onSuccess.
	 */
	public void getDontai() {
		LoadingDialog.Finding(getActivity()).show();

		String dongTaiPath = UrlUtils.getDongTai(index + "");
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, dongTaiPath,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						LoadingDialog.Finding(getActivity()).dismiss();
						LoadingDialog.setDiaLogNull();
						ToastUtil.show(getActivity(), "访问超时，请稍后再试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject js = new JSONObject(
									responseInfo.result);
							// Rows are added when "code" is "100". Any other or a malformed response
							// leaves the list unchanged and fails as a failed request does.
							if (js.optString("code").equals("100")) {
								// Each entry of "moods" becomes one DongTaiData. An empty string
								// or empty array turns off the matching part of the row instead of
								// setting a value.
								JSONArray dataLists = js.optJSONArray("moods");
								for (int i = 0; i < dataLists.length(); i++) {
									DongTaiData dongTaiData = new DongTaiData();
									JSONObject dongTaiJs = dataLists
											.getJSONObject(i);
									String address = dongTaiJs
											.optString("address");
									if (address.length() > 0) {
										dongTaiData.setAddress(address);
									} else {
										dongTaiData.setAddressShow(false);
									}
									JSONArray comments = dongTaiJs
											.optJSONArray("comments");
									if (comments.length() > 0) {
										dongTaiData.setComments(comments);
										// Each row with comments gets its own PingLunListAdapter
										// over that row's comments array.
										PingLunListAdapter myaAdapter = new PingLunListAdapter(
												getActivity(), comments);
										dongTaiData.setMyAdpter(myaAdapter);
									} else {
										dongTaiData.setLlPingLunShow(false);
									}
									String contents = dongTaiJs
											.optString("contents");
									if (contents.length() > 0) {
										dongTaiData.setContents(contents);
									} else {
										dongTaiData.setTextShow(false);
									}
									dongTaiData.setCreateDate(dongTaiJs
											.optString("createDate"));
									dongTaiData.setHeadPic(dongTaiJs
											.optString("headPic"));
									dongTaiData.setIsbaby(dongTaiJs
											.optString("isbaby"));
									dongTaiData.setLikeCount(dongTaiJs
											.optString("likeCount"));
									JSONArray likes = dongTaiJs
											.optJSONArray("likes");
									if (likes.length() < 1) {
										dongTaiData.setLlWhoZanShow(false);
									} else {
										dongTaiData.setLikes(likes);
									}
									dongTaiData.setMoodId(dongTaiJs
											.optString("moodId"));
									dongTaiData.setUserAccount(dongTaiJs
											.optString("userAccount"));
									JSONArray picPathList = dongTaiJs
											.optJSONArray("pic");
									if (picPathList.length() > 0) {
										dongTaiData.setPic(picPathList);
									} else {
										dongTaiData.setGvShow(false);
									}
									dongTaiData.setNikeName(dongTaiJs
											.optString("nikeName"));
									myDongTaiAdapter.dataList.add(dongTaiData);
								}

								// The view is told once, after every row of the page has been
								// added.
								myDongTaiAdapter.notifyDataSetChanged();
								LoadingDialog.Finding(getActivity()).dismiss();
								LoadingDialog.setDiaLogNull();
							} else {
								// The code string is passed as the message; onFailure only
								// dismisses the dialog and shows the toast.
								onFailure(null, js.optString("code"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(null, e.getMessage());
						}
					}

				});

	}

	/**
	 * Shows the dongtai list and hides the baby list. The adapter, first load and load-more
	 * listener are made only on the first call; later calls only swap visibility. The switch icon
	 * is hidden because choosing a baby applies only to the baby list.
	 */
	void selectedDongTai() {
		lv.setVisibility(View.GONE);
		if (myDongTaiAdapter == null) {
			myDongTaiAdapter = new DongtaiListviewAdpater(getActivity(),
					dongTaiDataList);
			lvDongtai.setAdapter(myDongTaiAdapter);
			getDontai();
			// Made with the list, so its "length" is kept when the tab is shown again.
			lvDongtai.setOnScrollListener(new DongTaiScrollListener());
		}
		ivDeveseSwitch.setVisibility(View.INVISIBLE);
		lvDongtai.setVisibility(View.VISIBLE);
	}

	/**
	 * Works like selectedDongTai, but for the baby list, and brings the switch icon back when two
	 * or more babies are stored.
	 */
	void selectedMyBaby() {
		lvDongtai.setVisibility(View.GONE);
		if (myAdapter == null) {
			myAdapter = new CopyOfCircleListviewAdapter(newsDataList,
					getActivity());
			lv.setAdapter(myAdapter);
			getData();
			// The listener is made with the list, so its "length" is kept when the tab is shown again.
			lv.setOnScrollListener(new BabyScrollListener());
		}
		if (listBaby.size() > 1) {
			ivDeveseSwitch.setVisibility(View.VISIBLE);
		} else {
			ivDeveseSwitch.setVisibility(View.INVISIBLE);
		}
		lv.setVisibility(View.VISIBLE);
	}

	/**
	 * Load-more for the baby list. "length" holds the list size seen at the last page request, and
	 * starts from the size when the listener is made. A new page is requested only when the list
	 * has grown since then. For example, with 10 rows and length 5, length becomes 10 and index
	 * becomes 3, the page after the rows held. A second idle at the bottom with still 10 rows shows
	 * the toast instead of asking again.
	 */
	class BabyScrollListener implements OnScrollListener {
		/**
		 * Read when the listener is made, so myAdapter must exist by then.
		 */
		int length = myAdapter.dataList.size();

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				// The bottom counts as reached when the last visible position is the last one;
				// getCount includes the header view when there is one.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {

					// A size that is not a positive multiple of 5 means the last page came back
					// short. For example, 12 rows gives 12 % 5 = 2, so the toast shows and no
					// request is made.
					if (myAdapter.dataList.size() > 0
							&& myAdapter.dataList.size() % 5 == 0) {
						if (myAdapter.dataList.size() > length) {
							length = myAdapter.dataList.size();
							index = length / 5 + 1;
							getData();
						} else {
							ToastUtil.show(getActivity(), "没有更多数据了");
						}

					} else {
						ToastUtil.show(getActivity(), "没有更多数据了");

					}

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Load-more for the dongtai list. It keeps the same 5-per-page and "length" rules as
	 * BabyScrollListener.
	 */
	class DongTaiScrollListener implements OnScrollListener {
		/**
		 * Read when the listener is made, which happens right after the first getDontai request
		 * starts, before its rows are added.
		 */
		int length = myDongTaiAdapter.dataList.size();

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() == view.getCount() - 1) {

					// With no rows, 0 % 5 is 0 but 0 is not above a length of 0, so the toast
					// shows. With 5 rows and length 0, length becomes 5 and index becomes 2.
					if (myDongTaiAdapter.dataList.size() % 5 == 0) {
						if (myDongTaiAdapter.dataList.size() > length) {
							length = myDongTaiAdapter.dataList.size();
							index = length / 5 + 1;
							getDontai();
						} else {
							ToastUtil.show(getActivity(), "没有更多数据了");
						}

					} else {
						ToastUtil.show(getActivity(), "没有更多数据了");

					}

				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}
}
