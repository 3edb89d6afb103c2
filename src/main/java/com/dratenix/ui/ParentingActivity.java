/*
 * Shows parenting content for a child's age as tabbed pages: a RadioGroup of titles sits above a
 * ViewPager whose adapter holds the content strings. On start, a background task builds the picker
 * lists and the id table. It then reads the first stored baby's birthday to get a default age, and
 * getData fetches the content parts for that age with one HTTP GET per part. Response callbacks
 * fill the title list and the adapter's list; once the completion count is reached, the tabs are
 * titled, the pager refreshed and the loading dialog closed. Picking an age and month in the
 * dialog reloads through the same path, and tab checks and page swipes keep each other in step.
 */
package com.dratenix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.Time;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dratenix.adapter.ParentingVpAdapter;
import com.dratenix.customview.PickerView;
import com.dratenix.databean.BabyData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetWindow;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the back view, the time icon and the dialog's OK button.
 */
public class ParentingActivity extends Activity implements OnClickListener{

	private RadioGroup rgType;
	private TextView tvBack;
	private ImageView ivSetTime;
	private HorizontalScrollView hsType;
	private ViewPager vpData;
	private Dialog timeDialog;
	private ParentingVpAdapter adapter;
	private PickerView pvAge, pvMonth;
	/**
	 * typeTitle collects tab titles from responses, idList maps an age and month to a content id,
	 * and setDataList is the list handed to the adapter.
	 */
	private List<String> setDataList, typeTitle, idList;
	/**
	 * Picker entries, filled once by init's background task: six ages and twelve months.
	 */
	private List<String> monthData, ageData;
	private String showAge;
	/**
	 * Age in years and months used for the next getData call; set by getDefaultAge or setTime, and
	 * left at 0 and 0 when no baby is stored.
	 */
	private int switchYear, switchMonth;
	private DBManager dbM;
	private List<BabyData> babyList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_parenting);
		SetTitle.Set(this);
		rgType = (RadioGroup) this.findViewById(R.id.rg_parenting);
		tvBack = (TextView) this.findViewById(R.id.iv_parenting_back);
		ivSetTime = (ImageView) this.findViewById(R.id.iv_timeshow);
		hsType = (HorizontalScrollView) this.findViewById(R.id.hs_type);
		vpData = (ViewPager) this.findViewById(R.id.vp_parenting);
		typeTitle = new ArrayList<String>();
		idList = new ArrayList<String>();
		monthData = new ArrayList<String>();
		ageData = new ArrayList<String>();
		
		dbM = new DBManager(this);
		tvBack.setOnClickListener(this);
		ivSetTime.setOnClickListener(this);
		setDataList = new ArrayList<String>();
		// The lists must exist before init, because its background task fills ageData, monthData
		// and idList.
		init();
	}
	
	private void init(){
		// The listener does nothing and returns false, so the scroll view still handles every
		// touch itself.
		hsType.setOnTouchListener(new OnTouchListener(){
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				default:
					break;
				}
				return false;
			}
			
		});
		
		// getData fills adapter.dataList before each refresh of this adapter.
		adapter = new ParentingVpAdapter(setDataList, this);
		vpData.setAdapter(adapter);
		vpData.setOnPageChangeListener(new OnPageChangeListener(){
			@SuppressLint("NewApi")
			@Override
			public void onPageSelected(int arg0) {
				// Expects a RadioGroup child at each page index; checking it also fires the group
				// listener set in onclickTitle.
				RadioButton rb = (RadioButton) rgType.getChildAt(arg0);
				rb.setChecked(true);
				int[] xy = new int[2];
				rb.getLocationInWindow(xy);
				int width = GetWindow.getScreenWidth(ParentingActivity.this);	
				// Keeps the selected tab in view. Left of the first quarter, the strip scrolls so
				// the tab starts a quarter width in; at or past three quarters, the tab is
				// scrolled to the left edge. With width 1080, x below 270 or at least 810 triggers
				// a scroll.
				if(xy[0] < width/4){
					hsType.scrollTo(rb.getLeft() - width/4, 0);
				} else if(xy[0] >= width*0.75) {
					hsType.scrollTo(rb.getLeft(), 0);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
				// The dialog stays open across the whole load; getData's callbacks or failed()
				// close it.
				LoadingDialog.Finding(ParentingActivity.this).show();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				//年月数据
				for (int i = 0; i < 6; i++) {
					String name = i + "岁";
					ageData.add(name);
				}
				for (int i = 0; i < 12; i++) {
					String month = i + "月";					
					monthData.add(month);
				}
				//数据ID
				for (int i = 1; i < 49; i++) {

					idList.add(i +"");
				}
				// Runs on the worker thread, so the database read stays off the UI thread.
				babyList = dbM.getBabyData();
				if(babyList.size() > 0){
					// getDefaultAge also sets switchYear and switchMonth. With no baby they stay 0
					// while the label reads 0岁1个月, so age 0 month 0 (id 1) loads.
					showAge = getDefaultAge(babyList.get(0).getBirthday());	
				} else {
					showAge = "0岁1个月";
				}

				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// tvBack, the back control, also carries the age text; getData then runs on the UI
				// thread with the age set in doInBackground.
				tvBack.setText(showAge);
				//网络数据获取
				getData(switchYear, switchMonth);				
			}
			
		}.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_parenting_back:
			finish();
			break;
		case R.id.iv_timeshow:
			timeshow(ageData, monthData);
			break;
		// bt_settime_ok lives in the dialog layout; timeshow registers this listener on it.
		case R.id.bt_settime_ok:
			setTime();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 弹出时间设置对话框
	 */
    void timeshow(List<String> age, List<String> month){
		// A fresh layout and dialog are made on each call, and pvAge and pvMonth are re-pointed to
		// its pickers, which setTime reads.
		View timeSelected = View.inflate(this, R.layout.dialog_parenting, null);		
		timeDialog = new DialogUtils(this, timeSelected, 1, 0.35).showDialog(false, Gravity.TOP, 0, 50);
		pvAge = (PickerView) timeSelected.findViewById(R.id.pickerview_age);
		pvMonth = (PickerView) timeSelected.findViewById(R.id.pickerview_month);
		pvAge.setData(age);
		pvMonth.setData(month);
		
		Button btOk = (Button) timeSelected.findViewById(R.id.bt_settime_ok);
		btOk.setOnClickListener(this);
		timeDialog.show();		
    }
    
    /**
     * 根据生日自动初始化头部时间
     * @return 用String类型返回
     */
    String getDefaultAge(String birthday){
    	// Time's month is zero-based, hence the +1 below; the zone is fixed at GMT+8.
    	Time t = new Time("GMT+8");
		t.setToNow();
		int year = t.year;
		int month = t.month + 1;
		int date = t.monthDay;
		
		//分割出生日的年月日
		String[] ageStr = birthday.split("-");
		// birthday must be year, month and day joined by '-', with numeric parts, or parsing
		// throws.
		int year2 = Integer.parseInt(ageStr[0]);
		int month2 = Integer.parseInt(ageStr[1]);
		int date1 = Integer.parseInt(ageStr[2]);
		
		//计算与当前的时间差
		int showYear = year - year2;
		int showMonth = month - month2;
		//日期不满就少1月，年份不满就少1岁
		if(date1 > date){
			showMonth -= 1;
		}
		if(showMonth < 0) {
			showMonth += 12;
			showYear -= 1;
		}
		
		// A birthday still to come gives year 0. These values also become the default age and
		// month passed to getData.
		if(showYear < 0) showYear = 0;
		switchYear = showYear;
		switchMonth = showMonth;
		
		return showYear + "岁" + showMonth +"个月";
    }
    
    /**
     * 根据年龄区间，获取指定的数据项
     */
    void getData(int age, int month) {
    	//清空元素
		if(typeTitle.size() > 0 || adapter.dataList.size() > 0){
			typeTitle.clear();
			adapter.dataList.clear();
		}
		String getId = "";
		int dataCunt = 0;
		// idList holds "1".."48" at indexes 0..47, so each id is the index plus one. Ages 0-2 pick
		// by single month. Age 0 uses ids month+1. Ages 1 and 2 use ids month+13 and month+25.
		switch (age) {
		case 0:
			getId = idList.get(month);
			// Ages 0-2 load six parts (1 to 6); ages 3-5 load four (7 to 10), since the loops
			// below use the count as an upper bound.
			dataCunt = 6;
			break;
		case 1:
			getId = idList.get(month+12);
			dataCunt = 6;
			break;
		case 2:
			getId = idList.get(month+24);
			dataCunt = 6;
			break;
		case 3:
			int group2 = 0;
			//判断月份
			if(month > 0 && month < 4) {
				group2 = 1;
			} else if(month > 3 && month < 7){
				group2 = 2;
			} else if(month > 6 && month < 10){
				group2 = 3;
			} else {
				group2 = 4;
			}
			getId = idList.get(group2 + 36 -1);
			dataCunt = 10;
			break;
		case 4:
			int group4 = 0;
			//判断月份
			if(month > 0 && month < 4) {
				group4 = 1;
			} else if(month > 3 && month < 7){
				group4 = 2;
			} else if(month > 6 && month < 10){
				group4 = 3;
			} else {
				group4 = 4;
			}
			// Age 4 uses ids 41-44, e.g. month 11 gives group 4, index 43, id 44.
			getId = idList.get(group4 + 40 -1);
			dataCunt = 10;
			break;
		case 5:
			int group5 = 0;
			//判断月份
			if(month > 0 && month < 4) {
				group5 = 1;
			} else if(month > 3 && month < 7){
				group5 = 2;
			} else if(month > 6 && month < 10){
				group5 = 3;
			} else {
				group5 = 4;
			}		
			// Age 5 uses ids 45-48.
			getId = idList.get(group5 + 44 -1);
			dataCunt = 10;
			break;

		// Any other age leaves the id empty and the count at 0. The second loop then runs from 7
		// to 0 and sends no request, so the loading dialog is closed here.
		default:
			LoadingDialog.Finding(this).dismiss();
			LoadingDialog.setDiaLogNull();
			break;
		}
		// The count selects which part numbers are requested and how many results mark completion.
		if(dataCunt == 6){
			for (int i = 1; i <= dataCunt; i++) {
				HttpUtils http = new HttpUtils();
				// Cached responses expire at once, so each GET goes to the server; the four-part
				// branch below keeps the default.
				http.configDefaultHttpCacheExpiry(0);
				String getDataPath = UrlUtils.getParentingData(getId, (i+""));	
				// Callbacks append to the lists in the order they run, which need not match the
				// part numbers, so tab order follows the replies.
				http.send(HttpMethod.GET, getDataPath, new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						failed();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Each reply must be a JSON array; only its first object's content and
							// title are used, and a missing key gives an empty string.
							JSONArray js = new JSONArray(responseInfo.result);				
							JSONObject jsJs = js.getJSONObject(0);
							String dataStr = jsJs.optString("content");
							String titleStr = jsJs.optString("title");									
							adapter.dataList.add(dataStr);
							typeTitle.add(titleStr);
							// The view is refreshed and the dialog closed only once setDataList
							// holds six entries; until then each reply just appends.
							if(setDataList.size() == 6){
								getTitleata(typeTitle);
								adapter.getViewData();
								adapter.notifyDataSetChanged();
								onclickTitle();	
								
								LoadingDialog.Finding(ParentingActivity.this).dismiss();
								LoadingDialog.setDiaLogNull();
							}							
						} catch (JSONException e) {
							e.printStackTrace();
							failed();
						}
					}
				});
			}
		} else {
			for (int i = 7; i <= dataCunt; i++) {
				HttpUtils http = new HttpUtils();
				String getDataPath = UrlUtils.getParentingData(getId, (i+""));	
				http.send(HttpMethod.GET, getDataPath, new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						failed();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONArray js = new JSONArray(responseInfo.result);				
							JSONObject jsJs = js.getJSONObject(0);
							String dataStr = jsJs.optString("content");
							String titleStr = jsJs.optString("title");									
							adapter.dataList.add(dataStr);
							typeTitle.add(titleStr);
							// Same handling as above, with four entries as the completion mark.
							if(setDataList.size() == 4){	
								getTitleata(typeTitle);
								adapter.getViewData();
								adapter.notifyDataSetChanged();
								onclickTitle();	
								
								LoadingDialog.Finding(ParentingActivity.this).dismiss();
								LoadingDialog.setDiaLogNull();
							}							
						} catch (JSONException e) {
							e.printStackTrace();
							failed();
						}
					}
				});
			}
		}

    }
    
    /**
     * 一项内容取不到: 关闭加载框并提示
     */
    void failed() {
		// Runs once per failed request or unparsable reply, so several failures show several
		// toasts.
		LoadingDialog.Finding(this).dismiss();
		LoadingDialog.setDiaLogNull();
		ToastUtil.show(this, "访问超时，请稍后再试");
    }
    
    /**
     * 为RadioButton设置选中事件
     */
    void onclickTitle() {
		// Replaces any earlier listener. It maps the checked button to its child index and shows
		// that page, the reverse of onPageSelected.
		rgType.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for(int i = 0; i < group.getChildCount(); i++){
					if(group.getChildAt(i) == findViewById(checkedId)){
						vpData.setCurrentItem(i);
						break;
					}
				}					
			}			
		});
    }
    
    /**
     * 根据返回的数据设置标题栏的title
     * @param dataList
     */
    void getTitleata(List<String> dataList){
		// Six titles show buttons 4 and 5 and label all six; any other count hides them and labels
		// the first four, which needs at least four entries.
		if(dataList.size() == 6){
			((RadioButton) rgType.getChildAt(4)).setVisibility(View.VISIBLE);
			((RadioButton) rgType.getChildAt(5)).setVisibility(View.VISIBLE);
			((RadioButton) rgType.getChildAt(0)).setText(dataList.get(0));
			((RadioButton) rgType.getChildAt(1)).setText(dataList.get(1));
			((RadioButton) rgType.getChildAt(2)).setText(dataList.get(2));
			((RadioButton) rgType.getChildAt(3)).setText(dataList.get(3));
			((RadioButton) rgType.getChildAt(4)).setText(dataList.get(4));
			((RadioButton) rgType.getChildAt(5)).setText(dataList.get(5));
			//设置默认显示第一个
			((RadioButton) rgType.getChildAt(0)).setChecked(true);
		} else {
			((RadioButton) rgType.getChildAt(4)).setVisibility(View.GONE);
			((RadioButton) rgType.getChildAt(5)).setVisibility(View.GONE);
			((RadioButton) rgType.getChildAt(0)).setText(dataList.get(0));
			((RadioButton) rgType.getChildAt(1)).setText(dataList.get(1));
			((RadioButton) rgType.getChildAt(2)).setText(dataList.get(2));
			((RadioButton) rgType.getChildAt(3)).setText(dataList.get(3));
			//设置默认显示第一个
			((RadioButton) rgType.getChildAt(0)).setChecked(true);
		}
    }
    
    /**
     * 设置选中时间
     */
    void setTime() {
		// getSelected returns entries built in init, such as 3岁 and 11月.
		String timeYear = pvAge.getSelected();
		String timeMonth = pvMonth.getSelected();
		// The first character is the year, which holds for the single-digit ages 0-5; the month
		// drops its trailing 月. So 3岁 and 11月 give 3 and 11, and the label 3岁11个月.
		String YearCunt = timeYear.substring(0, 1);
		String monthCunt = timeMonth.substring(0, timeMonth.length() - 1);
		switchYear = Integer.parseInt(YearCunt);
		switchMonth = Integer.parseInt(monthCunt);
		tvBack.setText(timeYear + switchMonth + "个月");
		timeDialog.dismiss();
		//网络数据获取
		LoadingDialog.Finding(ParentingActivity.this).show();
		getData(switchYear, switchMonth);				
    }
    
    /**
     * Blocking form of the fetch. A worker thread requests each part in turn with
     * HttpURLConnection and appends the results, then onPostExecute refreshes the adapter and
     * closes the dialog.
     */
    void getStrData(String getId,int cunt){
    	new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected Void doInBackground(Void... params) {		
				// A count of six requests parts 1-6; any other count requests parts 7-10.
				if(cunt == 6){
					for (int i = 1; i <= cunt; i++) {
						String getDataPath = UrlUtils.getParentingData(getId, (i+""));	
						try{
						    URL url = new URL(getDataPath);
						    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						    // Connect and read each wait at most five seconds.
						    connection.setReadTimeout(5000);
						    connection.setRequestMethod("GET");
						    connection.setConnectTimeout(5000);
						    connection.connect();
						    int code = connection.getResponseCode();
						    InputStream in = connection.getInputStream();
						    ByteArrayOutputStream byStream = new ByteArrayOutputStream();
						    
						    // The body is read in 128-byte chunks until end of stream, then parsed
						    // as in getData's callbacks; a non-200 reply adds nothing.
						    if(code == HttpURLConnection.HTTP_OK) {
						    	byte[] data = new byte[128];
						    	int len = 0;
						    	while((len = in.read(data)) != -1) {
						    		byStream.write(data, 0, len);	    		
						    	}					    	
						    	byStream.flush();
						    	//json数据在这里
						    	JSONArray js = new JSONArray(byStream.toString());				
								JSONObject jsJs = js.getJSONObject(0);
								String dataStr = jsJs.optString("content");
								String titleStr = jsJs.optString("title");									
								adapter.dataList.add(dataStr);
								typeTitle.add(titleStr);			    	
						    } 
						    connection.disconnect();	
						    in.close();
						    byStream.close();
						    
						} catch(Exception ex) {
						    // A failed part is logged and skipped, and the loop goes on to the
						    // next.
						    ex.printStackTrace();
						}
					}
				} else {
					for (int i = 7; i <= 10; i++) {
						String getDataPath = UrlUtils.getParentingData(getId, (i+""));	
						try{
						    URL url = new URL(getDataPath);
						    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						    connection.setReadTimeout(5000);
						    connection.setRequestMethod("GET");
						    connection.setConnectTimeout(5000);
						    connection.connect();
						    int code = connection.getResponseCode();
						    InputStream in = connection.getInputStream();
						    ByteArrayOutputStream byStream = new ByteArrayOutputStream();
						    
						    if(code == HttpURLConnection.HTTP_OK) {
						    	byte[] data = new byte[128];
						    	int len = 0;
						    	while((len = in.read(data)) != -1) {
						    		byStream.write(data, 0, len);	    		
						    	}					    	
						    	byStream.flush();	
						    	JSONArray js = new JSONArray(byStream.toString());				
								JSONObject jsJs = js.getJSONObject(0);
								String dataStr = jsJs.optString("content");
								String titleStr = jsJs.optString("title");									
								adapter.dataList.add(dataStr);
								typeTitle.add(titleStr);			    	
						    } 
						    connection.disconnect();
						    in.close();
						    byStream.close();
						    
						} catch(Exception ex) {
						    ex.printStackTrace();
						}
					}
				}
				return null;
			}
    		
    		@Override
    		protected void onPostExecute(Void result) {
    			// Runs on the UI thread after all parts, whether or not each one succeeded.
    			adapter.notifyDataSetChanged();

    			LoadingDialog.Finding(ParentingActivity.this).dismiss();
    			LoadingDialog.setDiaLogNull();
    		}
    		
    	}.execute();
    }
}
