/*
 * Shows the user's friends in a list sorted by the initials of their names and adds the checked
 * ones to an existing group. GetData turns each name into a key of first letters, using pinyin
 * initials for Han characters. It sorts the keys with MixComparator, maps each key back to its
 * name, and builds the adapter. The key array, the map and the check-flag list are all shared with
 * FriendListAdapter. Tapping a row flips its flag, and the confirm button is enabled only while at
 * least one row is checked. Confirming matches the checked rows to accounts in the local friend
 * database, drops accounts already in the group, and posts the rest.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.FriendListAdapter;
import com.dratenix.databean.FrinendsData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONException;
import org.json.JSONObject;

public class QunAddFrindList extends Activity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
	
	private ListView lvFriendList;
	private TextView tvBack;
	private Button btToList;
	private FriendListAdapter quickLocationListAdapter;
	/**
	 * Number of checked rows, kept in step with mChecboxList by onItemClick.
	 */
	private int CUNT = 0;
	/**
	 * One flag per displayed row, in the same order as stringArr; the same list is passed to the
	 * adapter.
	 */
	private ArrayList<Boolean>mChecboxList = new ArrayList<Boolean>();
	/**
	 * Holds the raw names at first; after GetData it holds the sorted pinyin keys that set the row
	 * order.
	 */
	private String[] stringArr;
	private GetSp sp;
	@SuppressWarnings("unused")
	private int Position;
	@SuppressWarnings("unused")
	private String[] stringArr3 = {};
	private ArrayList<String> pinyinList = new ArrayList<String>();
	private ArrayList<String> initialList = new ArrayList<String>();
	private ArrayList<String> indexList = new ArrayList<String>();
	private ArrayList<String> arrayListfriends = new ArrayList<String>();
	/**
	 * Maps each pinyin key, possibly padded with trailing spaces, back to the friend's display
	 * name.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qunaddfriendlist);
		SetTitle.Set(QunAddFrindList.this);
		tvBack = (TextView) findViewById(R.id.tv_friendtoqun_back);
		btToList = (Button) findViewById(R.id.bt_friendtolist);
		lvFriendList = (ListView) findViewById(R.id.lv_friendlist);
		tvBack.setOnClickListener(this);
		btToList.setOnClickListener(this);
		// This must come after setOnClickListener, which makes the view clickable again. The
		// button stays disabled until a row is checked.
		btToList.setClickable(false);
		sp = new GetSp(this);
		// GetData must run before setAdapter, because it creates quickLocationListAdapter.
		GetData();
		lvFriendList.setOnItemClickListener(this);
		lvFriendList.setOnScrollListener(this);
		lvFriendList.setAdapter(quickLocationListAdapter);
		

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String s = map.get(stringArr[position]);
		// Flips the row's flag and adjusts CUNT; notifyDataSetChanged then redraws rows from the
		// shared flag list. For example, checking two rows and unchecking one leaves CUNT at 1, so
		// the button stays clickable.
		if(!mChecboxList.get(position)){
			
			mChecboxList.set(position, true);
			CUNT ++;
		}else{
			mChecboxList.set(position, false);
			CUNT --;
		}
		CheckBox box = (CheckBox)view.findViewById(R.id.cb_tolist);
		quickLocationListAdapter.notifyDataSetChanged();
		if(CUNT > 0){
			btToList.setClickable(true);
		}else{
			btToList.setClickable(false);
		}

	}

	/*-------------将汉字转换成拼音--------------------*/
	public String converterToPinYin(String chinese) {

		String pinyinString = "";
		char[] charArray = chinese.toCharArray();

		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();

		try {

			for (int i = 0; i < charArray.length; i++) {
				// Characters with codes up to 128 are copied unchanged. Han characters in
				// U+4E00–U+9FA5 give the first letter of their first pinyin reading, and any other
				// character becomes "?". So two Han characters followed by "7" yield two letters
				// then "7". A format exception makes the whole result null.
				if (charArray[i] > 128) {
					// 判断能否为汉字字符
					if (charArray[i] >= '\u4e00' && charArray[i] <= '\u9fa5') {
						String[] strArr = PinyinHelper.toHanyuPinyinStringArray(
								charArray[i], defaultFormat);

						pinyinString += strArr[0].charAt(0);// 只取首字母
					} else {
						// 不能匹配的字符
						pinyinString += "?";
					}
				} else {
					pinyinString += charArray[i];
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			pinyinString = null;
		}

		return pinyinString;
	}

	/*-------------将字母转ASCII码----------*/
	public static int character2ASCII(String StrLetter) {
		// Joins the decimal code of every character and parses the digits, so "AB" gives "6566",
		// which is 6566. The result must fit in an int: five such letters already exceed that
		// range and make parseInt throw.
		char[] temp = StrLetter.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char each : temp)
			sb.append((int) each);
		return Integer.parseInt(sb.toString());

	}

	/**
	 * 字符串是否为空
	 * @param str
	 * @return
	 */
	private boolean isEmpty(String str) {
		// Trims first, so a string of spaces counts as empty; a null argument throws on trim().
		return "".equals(str.trim());
	}

	// 自定义字符串比较器
	public class MixComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			String initial1 = "";
			String initial2 = "";
			if (isEmpty(o1) && isEmpty(o2)) {
				// 两个都为空
				return 0;
			} else if (isEmpty(o1)) {
				// 字符串1为空
				return -1;
			} else if (isEmpty(o2)) {
				// 字符串2为空
				return 1;
			} else {
				try {
					initial1 = o1.toUpperCase().substring(0, 1);
					initial2 = o2.toUpperCase().substring(0, 1);
				} catch (Exception e) {
				}
				// 两个都为字母
				if (isWord(initial1) && isWord(initial2)) {
					return initial1.compareTo(initial2);
				} else if (isNumeric(initial1) && isWord(initial2)) {
					// 字符串1为数字且字符串2为英文
					return 1;
				} else if (isNumeric(initial2) && isWord(initial1)) {
					// 字符串2为数字且字符串1为英文
					return -1;
				} else if (isNumeric(initial1) && isNumeric(initial2)) {
					// 两个都为数字,按大小排序
					return Integer.parseInt(initial1) > Integer.parseInt(initial2) ? 1
							: -1;
				} else if (isAllWord(initial1) && !isAllWord(initial2)) {
					// 字符串1全为文本和数字，字符串二不是文本或数字
					return -1;
				} else if (!isAllWord(initial1) && isWord(initial2)) {
					return 1;
				} else {
					return 1;
				}
			}
		}

	}

	/**
	 * 字符串是否为纯数字
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNumeric(String str) {
		// Because of the *, this also matches the empty string, while isWord and isAllWord need at
		// least one character.
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 字符串是否为纯英文
	 * 
	 * @param str
	 * @return
	 */
	public boolean isWord(String str) {
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 字符串是否为纯英文和数字或含有其中之一
	 * 
	 * @param str
	 * @return
	 */
	public boolean isAllWord(String str) {
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_friendtoqun_back:
			finish();
			break;
		case R.id.bt_friendtolist:
			findTOList();
			break;
		}

	}

	void GetData() {

		arrayListfriends = MainActivity.listFrindName;
		stringArr = new String[arrayListfriends.size()];
		for (int i = 0; i < arrayListfriends.size(); i++) {
			stringArr[i] = arrayListfriends.get(i);
		}

		for (int i = 0; i < stringArr.length; i++) {
			// 用来存放转换为拼音的姓名：需要进行排序的数组
			String pinyinStr = converterToPinYin(stringArr[i]);
			// Friends whose names give the same initials each get their own key, so no entry is overwritten.
			while (map.containsKey(pinyinStr)) {
				pinyinStr += " ";
			}
			// pinyinList is re-sorted after every insertion, so it always stays in MixComparator
			// order.
			pinyinList.add(pinyinStr);
			//自定义字符串比较器（将汉字字符串升序排序）
			Collections.sort(pinyinList, new MixComparator());

			// 添加排序后的字母歌头
			if (pinyinStr != "") {
				// Collects each distinct letter initial once: keys "zs" and "zl" add "z" only
				// once, and digit or "?" initials are left out.
				if (!initialList.contains(pinyinStr.substring(0, 1))
						&& isWord(pinyinStr.substring(0, 1))) {

					initialList.add(pinyinStr.substring(0, 1));
					Collections.sort(initialList, new MixComparator());
				}
			}
			//配对汉字与拼音的映射（需要对拼音排序）
			map.put(pinyinStr, stringArr[i]);

		}
		// 用来存放转换为拼音的姓名：需要进行排序的数组（汉字转换位拼音，然后根据升序排列）
		stringArr = pinyinList.toArray(stringArr);
		// 添加首字母" # "
		indexList.add("#");
		// indexList becomes "#", then the upper-case letter initials in order, then "*". For
		// example, initials l and z give #, L, Z, *.
		for (int i = 0; i < initialList.size(); i++) {
			indexList.add(initialList.get(i).toUpperCase());
		}
		indexList.add("*");
		//初始化checkbox
		for(int i=0;i<stringArr.length;i++){
			mChecboxList.add(false);
		}
		
		// The adapter receives the same array, map and flag list, so later flag changes appear
		// after notifyDataSetChanged.
		quickLocationListAdapter = new FriendListAdapter(
				QunAddFrindList.this, stringArr, QunAddFrindList.this, map, mChecboxList);

	}

	// 添加到群
	void findTOList() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// 得到数据库联系人各个信息
				String addFriends = "";
				String strAddFriends = "";
				// The group id and the current member ids come from the launching intent's "qunId"
				// and "userId" extras.
				String qunid = getIntent().getStringExtra("qunId");
				ArrayList<String>qunUserList = getIntent().getStringArrayListExtra("userId");
				List<FrinendsData> friendList = new DBManager(
						QunAddFrindList.this).getFriendList();
				ArrayList<String> accountList = new ArrayList<String>();
				// 按显示的顺序 (stringArr) 取好友帐号, so accountList[i] is row i
				for (int i = 0; i < stringArr.length; i++) {
					for (int j = 0; j < friendList.size(); j++) {
						// 同名的好友各取一个帐号
						if (friendList.get(j).getNickname().equals(map.get(stringArr[i]))
								&& !accountList.contains(friendList.get(j).getAccount())) {
							// A row whose name matches no remaining friend adds nothing to
							// accountList.
							accountList.add(friendList.get(j).getAccount());
							break;
						}
					}
				}
				// An account is skipped if it already appears in qunUserList. notInQun is reset
				// after each checked row, so one existing member does not block the rows after it.
				boolean notInQun = true;
				for (int i = 0; i < accountList.size(); i++) {
					if(mChecboxList.get(i).equals(true)){
						for(int a=0;a<qunUserList.size();a++){
							if(accountList.get(i).equals(qunUserList.get(a))){
								notInQun = false;
							}
							
						}
						if(notInQun){
							addFriends += accountList.get(i) +",";
						}
						notInQun = true;
					}
				}
				// Drops the trailing comma: accounts "a1" and "a2" give "a1,a2,", then "a1,a2".
				// With nothing to add, strAddFriends stays "".
				if(addFriends!= ""){
					 strAddFriends = addFriends.substring(0, addFriends.lastIndexOf(",")).trim();
				}
				// The id list and the token go into the URL from UrlUtils.AddQunUser, and the
				// request is posted without body parameters.
				String toQunUrl = UrlUtils.AddQunUser(qunid, strAddFriends, MainActivity.toKen);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, toQunUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									String Success = json.optString("code");
									// Only code "100" counts: it resets the "getFriendData" value
									// to 0 and closes the screen. Other codes and failures leave
									// it open without a message.
									if(Success.equals("100")){
										sp.ed.putInt("getFriendData", 0);
										sp.ed.commit();
										finish();
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {

							}
						});
				

				return null;
			}
			@Override
			protected void onProgressUpdate(Void... values) {
				finish();
				super.onProgressUpdate(values);
			}

		}.execute();
	}

}
