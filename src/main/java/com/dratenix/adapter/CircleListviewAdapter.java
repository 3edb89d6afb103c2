/*
 * Feeds a list view whose first row is always a tappable header that opens AddBabyNews for the
 * bound device. That header is followed by a single placeholder row when newsDataList is empty, or
 * otherwise by one picture-and-text row per GetNewsData entry. An entry's list index is its row
 * position minus one. getView does not compute the row type itself: it switches on the TYPE field
 * that getItemViewType last wrote, so the list must ask for the view type of a position before
 * requesting its view. Each entry row can open a confirmation dialog whose OK button sends a GET
 * delete request and, on code "100", removes the entry and refreshes the list; tapping a picture
 * opens MypicsActivity2 over all of that entry's pictures.
 */
package com.dratenix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.GetNewsData;
import com.dratenix.ui.AddBabyNews;
import com.dratenix.ui.MypicsActivity2;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleListviewAdapter extends BaseAdapter {
	private static final int TYPE_NOJILU = 0;
	private static final int TYPE_JILU = 1;
	private static final int TYPE_PIC = 2;
	public List<GetNewsData> newsDataList;
	private Context context;
	/**
	 * Last row type chosen by getItemViewType and read by getView; starts at TYPE_NOJILU.
	 */
	private int TYPE = TYPE_NOJILU;
	private View addNewsView;
	/**
	 * Bound device identifier; when it is an empty string, tapping the header shows a toast
	 * instead of opening AddBabyNews.
	 */
	public String mac;
	private View noStringAndPicView;
	/**
	 * The delete dialog currently shown; each exitOrDelete call replaces it, and both of its
	 * buttons dismiss it.
	 */
	private Dialog d;

	public CircleListviewAdapter(Context context, String mac,
			List<GetNewsData> newsDataList) {
		this.newsDataList = newsDataList;
		this.context = context;
		this.mac = mac;
	}

	@Override
	public int getCount() {
		// One header row plus either the entries or, when empty, a single placeholder: 0 entries
		// give 2 rows, 5 entries give 6.
		int count = 0;
		if (newsDataList.size() == 0) {
			count = 2;
		} else {
			count = newsDataList.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Position 0 is the header and returns null; on an empty list, position 1 is the
		// placeholder and also returns null.
		if (position != 0) {
			if (position == 1) {
				if (newsDataList.size() != 0) {// 记录
					obj = newsDataList.get(0);
				}
			} else {
				obj = newsDataList.get(position - 1);
			}
		}
		return obj;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 always maps to the header type, position 1 to the placeholder only when the
		// list is empty, and every other position to an entry row; the result is also kept in TYPE
		// for getView.
		if (position == 0) {
			TYPE = TYPE_JILU;
		} else {
			if (position == 1) {// 记录
				if (newsDataList.size() == 0) {
					TYPE = TYPE_NOJILU;
				} else {
					TYPE = TYPE_PIC;
				}
			} else {
				TYPE = TYPE_PIC;
			}

		}

		return TYPE;
	}

	@Override
	public int getViewTypeCount() {

		return 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		View view = null;
		// Uses TYPE from the getItemViewType call made for this same position just before.
		switch (TYPE) {
		case TYPE_JILU:
			// The header is inflated fresh on every call and ignores the recycled view.
			addNewsView = View.inflate(context,
					R.layout.listviewitem_circle_addnews, null);
			LinearLayout llJiLu = (LinearLayout) addNewsView
					.findViewById(R.id.ll_addnews);
			llJiLu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mac.length() > 0) {
						Intent intent = new Intent(context,
								AddBabyNews.class);
						intent.putExtra("mac", mac);
						context.startActivity(intent);
					} else {
						ToastUtil.show(context, "你还没有绑定设备!");
					}
				}
			});
			return addNewsView;
		case TYPE_PIC:
			// Entry rows reuse converView and keep their child views in a ViewHodler tag, so
			// findViewById runs once per inflated row.
			ViewHodler viewH;
			if (converView == null) {
				viewH = new ViewHodler();
				converView = View.inflate(context,
						R.layout.listviewitem_circle_stringandpic, null);
				viewH.ivTree = (ImageView) converView
						.findViewById(R.id.iv_tree);
				viewH.ivHead = (ImageView) converView
						.findViewById(R.id.iv_head);
				viewH.tvJIlu = (TextView) converView.findViewById(R.id.tv_jilu);
				viewH.tvWhoJilu = (TextView) converView.findViewById(R.id.tv_who);
				viewH.ivDelete = (ImageView) converView
						.findViewById(R.id.iv_delete);
				viewH.gvPic = (GridView) converView
						.findViewById(R.id.gv_circle_picss);
				viewH.tvTime = (TextView) converView.findViewById(R.id.tv_uptime);
				viewH.tvAdress = (TextView) converView
						.findViewById(R.id.tv_address);
				viewH.tvdianZan = (TextView) converView
						.findViewById(R.id.tv_dianzan);
				viewH.tvpinLun = (TextView) converView
						.findViewById(R.id.tv_pinglun);
				viewH.llPicsAndStrblack = (LinearLayout) converView
						.findViewById(R.id.ll_picsandstr);
				converView.setTag(viewH);
			} else {
				viewH = (ViewHodler) converView.getTag();
			}
			// Only roleId "1" and "2" set a label; any other value leaves the TextView unchanged.
			String roleId = newsDataList.get(position - 1).getRoleId();
			if (roleId.equals("1")) {
				viewH.tvWhoJilu.setText("爸爸为我记的哦");
			} else if (roleId.equals("2")) {
				viewH.tvWhoJilu.setText("妈妈为我记的哦");
			}
			String saySay = newsDataList.get(position - 1).getContents();
			if (saySay.length() > 0) {
				viewH.tvJIlu.setText(saySay);
			} else {
				viewH.tvJIlu.setText("");
			}
			viewH.tvAdress.setText(newsDataList.get(position - 1).getAddress());
			viewH.tvTime.setText(newsDataList.get(position - 1).getCreateDate());

			if (newsDataList.get(position - 1).getShowDianzan()) {
				viewH.tvdianZan.setVisibility(View.VISIBLE);
				viewH.tvdianZan.setText(newsDataList.get(position - 1)
						.getLikes());
			} else {
				viewH.tvdianZan.setVisibility(View.INVISIBLE);
			}

			if (newsDataList.get(position - 1).getShowPingLun()) {
				viewH.tvpinLun.setVisibility(View.VISIBLE);
				viewH.tvpinLun.setText(newsDataList.get(position - 1)
						.getComments());
			} else {
				viewH.tvpinLun.setVisibility(View.INVISIBLE);
			}

			// 点击删除执行
			viewH.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list index is captured here; the dialog's OK button deletes whatever
					// entry sits at that index when it is pressed.
					exitOrDelete(position - 1);
				}
			});
			// Entries flagged by getGvShow get the picture grid; the others hide it and give the
			// tree image a fixed height.
			boolean isGvshow = newsDataList.get(position - 1).getGvShow();
			if (isGvshow) {// 给他显示就得
				viewH.gvPic.setVisibility(View.VISIBLE);

				// 动态改变gridview的高度
				int dp110 = (int) (110 * context.getResources()
						.getDisplayMetrics().density + 0.5f);
				// Each dp value becomes pixels as dp × density + 0.5, truncated, so at density 2.0
				// the 180 dp height is 360 px.
				int dp180 = (int) (180 * context.getResources()
						.getDisplayMetrics().density + 0.5f);

				int dp90 = (int) (90 * context.getResources()
						.getDisplayMetrics().density + 0.5f);

				LinearLayout.LayoutParams ls = (LinearLayout.LayoutParams) viewH.gvPic.getLayoutParams();
				// Two pictures get 110 dp, three get 90 dp, and one or more than three get 180 dp;
				// a count of 0 keeps the height already in the layout params.
				if (newsDataList.get(position - 1).getPics() == 2) {
					ls.height = dp110;
				} else if ((newsDataList.get(position - 1).getPics()) == 1
						|| newsDataList.get(position - 1).getPics() > 3) {
					ls.height = dp180;
				} else if ((newsDataList.get(position - 1).getPics()) == 3) {
					ls.height = dp90;
				}
				viewH.gvPic.setLayoutParams(ls);
				// Lets the text-and-picture block and the tree image wrap their content, replacing
				// the fill and fixed heights that the no-picture branch may have left on a
				// recycled row.
				viewH.llPicsAndStrblack.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				viewH.ivTree.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				int cunt = newsDataList.get(position - 1).getPics();
				// One to three pictures use that many columns; more than three use three columns
				// with 10 px vertical spacing.
				if (cunt == 1) {
					viewH.gvPic.setNumColumns(1);
				} else if (cunt == 2) {
					viewH.gvPic.setNumColumns(2);

				} else if (cunt == 3) {
					viewH.gvPic.setNumColumns(3);

				} else {
					viewH.gvPic.setNumColumns(3);
					viewH.gvPic.setVerticalSpacing(10);
				}
				// A new adapter on every bind, so a recycled row shows this item's pictures.
				SaySayPicsAdapter myGvAdapter = new SaySayPicsAdapter(context,
						newsDataList.get(position - 1).getPic());
				viewH.gvPic.setAdapter(myGvAdapter);
				// The listener holds this row's adapter, so a tap reads this entry's picture list.
				viewH.gvPic.setOnItemClickListener(new myGvSlecte(myGvAdapter));

			} else {
				viewH.gvPic.setVisibility(View.GONE);
				newsDataList.get(position - 1).setGvShow(false);
				// Without pictures, the block fills its parent and the tree image is fixed at 190
				// dp.
				viewH.llPicsAndStrblack.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

				int dp190 = (int) (190 * context.getResources()
						.getDisplayMetrics().density + 0.5f);
				LinearLayout.LayoutParams ls = (LinearLayout.LayoutParams) viewH.ivTree
						.getLayoutParams();
				ls.height = dp190;
				viewH.ivTree.setLayoutParams(ls);
			}

			view = converView;
			break;
		case TYPE_NOJILU:
			// The placeholder appears only when the list is empty and is inflated fresh each time.
			noStringAndPicView = View.inflate(context,
					R.layout.listviewitem_circle_nostringandpic, null);
			view = noStringAndPicView;
			break;
		}
		return view;
	}

	/**
	 * Cached child views of one entry row, stored as that row's tag.
	 */
	class ViewHodler {
		ImageView ivTree, ivHead,ivDelete;
		LinearLayout  llAddNews,llPicsAndStrblack;
		TextView tvJIlu, tvWhoJilu, tvTime, tvAdress, tvdianZan, tvpinLun;
		GridView gvPic;
	}

	// 吧日期变为0月0日 00:00的格式
	String setDate(String bigDate) {
		// Expects a date and a time separated by one space, with date parts joined by '-' and time
		// parts by ':'; input without those parts throws ArrayIndexOutOfBoundsException. For
		// "Y-M-D h:m:s" it returns "M月D日 h:m", dropping the year and seconds.
		String yearMoudhTime[] = bigDate.split(" ");
		String yuMouRi[] = yearMoudhTime[0].split("-");
		String timess[] = yearMoudhTime[1].split(":");
		return yuMouRi[1] + "月" + yuMouRi[2] + "日" + " " + timess[0] + ":"
				+ timess[1];
	}

	// 把 json的图片路径变成 arrayList
	ArrayList<String> getPicsList(JSONArray js) {
		// Reads the "url" field of each object in the array. A missing field adds an empty string,
		// and an element that is not an object is logged and skipped.
		ArrayList<String> pathList = new ArrayList<String>();
		for (int x = 0; x < js.length(); x++) {
			try {
				String picPath = js.getJSONObject(x).optString("url");
				pathList.add(picPath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pathList;
	}

	void exitOrDelete(int cunt) {
		// Cancel only dismisses the dialog; OK is handed the list index so that the deletion
		// targets that entry.
		View deleteExitorOk = View.inflate(context,
				R.layout.dialog_quanzi_delete, null);
		Button exit = (Button) deleteExitorOk.findViewById(R.id.bt_quan_exit);
		Button ok = (Button) deleteExitorOk.findViewById(R.id.bt_quan_ok);
		d = new DialogUtils(context, deleteExitorOk, 0.8, 0.2).showDialog(
				false, Gravity.CENTER, 0, 0);
		d.show();
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		ok.setOnClickListener(new MydeleteDongtai(cunt));

	}

	/**
	 * OK handler of the delete dialog; holds the list index of the entry to delete.
	 */
	class MydeleteDongtai implements View.OnClickListener {
		int cunts;

		public MydeleteDongtai(int cunt) {
			cunts = cunt;
		}

		@Override
		public void onClick(View v) {
			// The dialog closes at once, but the entry stays in the list until the server answers.
			d.dismiss();
			String delThisID = newsDataList.get(cunts).getId();
			String path = UrlUtils.deleteDongtai(delThisID);
			HttpUtils http = new HttpUtils();
			// Cache expiry 0 keeps the delete GET from being answered out of the HttpUtils cache.
			http.configDefaultHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.GET, path,
					new RequestCallBack<String>() {
						// A failed request is ignored, so the entry stays in place and no message
						// is shown.
						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								JSONObject obj = new JSONObject(response.result);
								String code = obj.optString("code");
								// Only code "100" counts as success: the entry at the stored index
								// is removed and the list is redrawn. Any other code, or a body
								// that is not JSON, changes nothing.
								if (code.equals("100")) {
									newsDataList.remove(cunts);
									notifyDataSetChanged();
									ToastUtil.show(context, "删除成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
		}
	}

	/**
	 * Opens the picture viewer for the grid that owns this listener.
	 */
	class myGvSlecte implements AdapterView.OnItemClickListener {
		SaySayPicsAdapter clicAdapter;

		public myGvSlecte(SaySayPicsAdapter adapter1) {
			this.clicAdapter = adapter1;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(context, MypicsActivity2.class);
			ArrayList<String> list = new ArrayList<String>();
			// Each picture URL goes through YuYinCache.putPic and the returned path is collected
			// in the same order, so the tapped grid position still indexes the matching picture in
			// "filepath".
			for (int i = 0; i < clicAdapter.picsList.size(); i++) {// 这里是网络地址，要变成
																	// 文件取出来的地址
				String filePathKey = YuYinCache
						.putPic(clicAdapter.picsList.get(i));// 返回的是文件的路径
				list.add(filePathKey);
			}

			intent.putStringArrayListExtra("filepath", list);
			intent.putExtra("cunt", position);
			context.startActivity(intent);
		}

	}
}
