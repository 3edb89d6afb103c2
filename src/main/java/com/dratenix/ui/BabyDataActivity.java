/*
 * Shows a baby's profile received through the launching Intent, lets the user edit each field in
 * its own pop-up dialog, then uploads the result. Tapping a profile row inflates a fresh dialog
 * layout, stores its views in fields and routes its buttons back to the same onClick, so each OK
 * or exit case relies on its dialog having been opened first. Every accepted edit updates both the
 * on-screen text and the shared BabyData object, which holds gender as "0" or "1" while the screen
 * shows it as text. The confirm row posts all fields to a server URL and, on a "100" code, writes
 * the data to the local database and opens MyBabyDataActivity.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.BabyData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝信息
 * 
 */
public class BabyDataActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvOk;
	private TextView tvBabyName;
	private TextView tvGender;

	/**
	 * The dialog views below are reassigned each time their dialog is opened, and the onClick
	 * cases for their buttons read whichever instance was opened last.
	 */
	private Button btGerderOk;
	private RadioGroup rgBoyorGirl;
	private RadioGroup rgBloodType;

	private TextView tvBirthday;
	private TextView tvBirthday2;
	private Button btBirthdayEixt;
	private Button btBirthdayOk;
	private Dialog dialogbirthday;

	private Dialog dialogbirthday2;
	private EditText etbirthday2Hour;
	private EditText etbirthday2Scond;
	private Button btHourExit;
	private Button btHourOk;

	private EditText etYear;
	private EditText etMonth;
	private EditText etDay;

	private Dialog dialogHeight;
	private Dialog dialogWeight;

	private TextView tvHeigth;
	private TextView tvWeigth;

	private EditText etHeight;
	private Button btHeightExit;
	private Button btHeightOk;

	private Button btWeightExit;
	private Button btWeightOk;
	private EditText etWeight;

	private TextView tvBloodtype;
	private Button btBloodtype;
	private Dialog dialogBloodtype;

	private Dialog babyNameDialog;
	private EditText etBabyName;
	private Button babyNameExit;
	private Button babynameOk;

	private Dialog dialogGerder;

	/**
	 * Profile being edited: taken from the Intent in init, changed in place by each dialog, then
	 * read by upBabyData. Its gender holds "0" or "1" from init until upload.
	 */
	private BabyData data;
	private TextView tvConstelletion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_mybaby);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_mybaby_back);
		tvOk = (TextView) findViewById(R.id.tv_mybaby_ok);
		tvBabyName = (TextView) findViewById(R.id.tv_babyname);
		tvGender = (TextView) findViewById(R.id.tv_babygender);

		tvBloodtype = (TextView) findViewById(R.id.tv_bloodtype);
		tvHeigth = (TextView) findViewById(R.id.tv_height);
		tvWeigth = (TextView) findViewById(R.id.tv_weight);

		tvBirthday = (TextView) findViewById(R.id.tv_babybirthday);
		tvBirthday2 = (TextView) findViewById(R.id.tv_birthday2);

		tvConstelletion = (TextView) findViewById(R.id.tv_constelletion);

		tvBirthday.setOnClickListener(this);
		tvBirthday2.setOnClickListener(this);

		ivBack.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		tvBabyName.setOnClickListener(this);

		tvBloodtype.setOnClickListener(this);

		tvHeigth.setOnClickListener(this);
		tvWeigth.setOnClickListener(this);

		tvGender.setOnClickListener(this);
		// init runs after the lookups above because it writes into those views.
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {

		// The constellation label comes from the caller and is only shown here; it changes only
		// when a new birthday is confirmed.
		String XZ = getIntent().getStringExtra("XZ");

		data = (BabyData) getIntent().getSerializableExtra("data");

		tvBabyName.setText(data.getName());
		tvBirthday.setText(data.getBirthday());
		tvGender.setText(data.getGender());
		tvConstelletion.setText(XZ);

		// Height and weight are kept as bare strings and units are added only for display, so
		// height "75" shows as "75CM".
		tvHeigth.setText(data.getHeight() + "CM");
		tvWeigth.setText(data.getWeight() + "斤");

		tvBloodtype.setText(data.getBloodType());

		// Once the text is on screen, gender in data becomes the upload code: "小公主" gives "0" and
		// any other text gives "1". tvGender keeps the text, which upBabyData reads back before
		// saving to the database.
		data.setGender(data.getGender().equals("小公主") ? "0" : "1");

	}

	@Override
	public void onClick(View v) {
		// One handler serves both the profile rows and the buttons inside each dialog, since all
		// of them register this activity as their listener.
		switch (v.getId()) {
		case R.id.iv_mybaby_back:
			finish();
			break;
		case R.id.tv_mybaby_ok: // 确定按钮的点击事件，上传宝宝信息
			upBabyData();
			break;
		case R.id.tv_babyname: // 自定义一个对话框-宝宝的姓名
			// A new view and dialog are built on every tap, so input from an earlier opening is
			// not kept.
			View babyName = View.inflate(this, R.layout.dialog_babyname, null);

			DialogUtils dialogutil2 = new DialogUtils(this, babyName, 0.8, 0.25);

			babyNameDialog = dialogutil2.showDialog(true, Gravity.CENTER, 0, 0);
			babyNameDialog.show();

			etBabyName = (EditText) babyName.findViewById(R.id.et_babyname);

			babyNameExit = (Button) babyName
					.findViewById(R.id.bt_babyname_exit);

			babynameOk = (Button) babyName.findViewById(R.id.bt_babyname_ok);

			babyNameExit.setOnClickListener(this);

			babynameOk.setOnClickListener(this);

			break;
		case R.id.tv_babygender:

			View babyGerder = View.inflate(this, R.layout.dialog_babygender,
					null);

			DialogUtils dialogutil3 = new DialogUtils(this, babyGerder, 0.8,
					0.25);

			btGerderOk = (Button) babyGerder.findViewById(R.id.bt_genderok);

			btGerderOk.setOnClickListener(this);

			dialogGerder = dialogutil3
					.showDialog(true, Gravity.CENTER, 0, 0);

			dialogGerder.show();

			rgBoyorGirl = (RadioGroup) babyGerder
					.findViewById(R.id.rg_boyorgirl);

			// Picking a radio button saves the gender at once and closes the dialog, so the
			// dialog's OK button only has to close it.
			rgBoyorGirl
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.rb_gender_girl:
								data.setGender("0");
								tvGender.setText("小公主");
								dialogGerder.dismiss();
								break;
							case R.id.rb_gender_boy:
								tvGender.setText("小王子");
								data.setGender("1");
								dialogGerder.dismiss();
								break;
							}
						}
					});

			break;
		case R.id.tv_babybirthday:

			View babyBirthday = View.inflate(this, R.layout.dialog_babybirthday,
					null);

			DialogUtils dialogutil7 = new DialogUtils(this, babyBirthday, 0.8,
					0.25);
			dialogbirthday = dialogutil7.showDialog(true, Gravity.CENTER, 0, 0);

			dialogbirthday.show();

			etYear = (EditText) babyBirthday.findViewById(R.id.et_year);
			etMonth = (EditText) babyBirthday.findViewById(R.id.et_month);
			etDay = (EditText) babyBirthday.findViewById(R.id.et_day);

			btBirthdayEixt = (Button) babyBirthday
					.findViewById(R.id.bt_birthday_exit);
			btBirthdayOk = (Button) babyBirthday
					.findViewById(R.id.bt_birthday_ok);

			btBirthdayEixt.setOnClickListener(this);
			btBirthdayOk.setOnClickListener(this);

			break;

		case R.id.tv_bloodtype:
			View babyBloodtype = View.inflate(this, R.layout.dialog_babybloodtype,
					null);

			DialogUtils dialogutil4 = new DialogUtils(this, babyBloodtype, 0.9,
					0.25);

			dialogBloodtype = dialogutil4.showDialog(true, Gravity.CENTER, 0, 0);

			btBloodtype = (Button) babyBloodtype.findViewById(R.id.bt_bloodtype_ok);

			btBloodtype.setOnClickListener(this);

			dialogBloodtype.show();
			rgBloodType = (RadioGroup) babyBloodtype.findViewById(R.id.rg_bloodtype);
			// data gets the bare letters while the screen adds a suffix, e.g. "AB" in data and
			// "AB型" on screen.
			rgBloodType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb_a:
						tvBloodtype.setText("A型");
						data.setBloodType("A");
						dialogBloodtype.dismiss();
						break;
					case R.id.rb_b:
						data.setBloodType("B");
						tvBloodtype.setText("B型");
						dialogBloodtype.dismiss();
						break;
					case R.id.rb_ab:
						tvBloodtype.setText("AB型");
						data.setBloodType("AB");
						dialogBloodtype.dismiss();
						break;

					case R.id.rb_o:
						data.setBloodType("O");
						tvBloodtype.setText("O型");
						dialogBloodtype.dismiss();

						break;
					}
				}
			});

			break;

		case R.id.tv_birthday2:
			View babyBirthday2 = View.inflate(this, R.layout.dialog_babybirthday2,
					null);

			DialogUtils dialogutil8 = new DialogUtils(this, babyBirthday2, 0.8,
					0.25);
			dialogbirthday2 = dialogutil8
					.showDialog(true, Gravity.CENTER, 0, 0);

			dialogbirthday2.show();

			etbirthday2Hour = (EditText) babyBirthday2
					.findViewById(R.id.et_hour);
			etbirthday2Scond = (EditText) babyBirthday2
					.findViewById(R.id.et_second);

			btHourExit = (Button) babyBirthday2
					.findViewById(R.id.bt_birthday2_exit);
			btHourOk = (Button) babyBirthday2
					.findViewById(R.id.bt_birthday2_ok);

			btHourExit.setOnClickListener(this);
			btHourOk.setOnClickListener(this);

			break;

		case R.id.tv_height:
			View babyHerght = View.inflate(this, R.layout.dialog_babyheight,
					null);

			DialogUtils dialogutil5 = new DialogUtils(this, babyHerght, 0.8,
					0.25);
			dialogHeight = dialogutil5.showDialog(true, Gravity.CENTER, 0, 0);
			dialogHeight.show();

			etHeight = (EditText) babyHerght.findViewById(R.id.et_height);

			btHeightExit = (Button) babyHerght.findViewById(R.id.bt_height_exit);

			btHeightOk = (Button) babyHerght.findViewById(R.id.bt_height_ok);

			btHeightExit.setOnClickListener(this);
			btHeightOk.setOnClickListener(this);

			break;
		case R.id.tv_weight:

			View babyWeight = View.inflate(this, R.layout.dialog_babyweight,
					null);

			DialogUtils dialogutil6 = new DialogUtils(this, babyWeight, 0.8,
					0.25);
			dialogWeight = dialogutil6.showDialog(true, Gravity.CENTER, 0, 0);
			dialogWeight.show();

			etWeight = (EditText) babyWeight.findViewById(R.id.et_weight);
			btWeightExit = (Button) babyWeight.findViewById(R.id.bt_weightexit);
			btWeightOk = (Button) babyWeight.findViewById(R.id.bt_weightok);

			btWeightExit.setOnClickListener(this);
			btWeightOk.setOnClickListener(this);

			break;

		case R.id.bt_birthday_exit:
			dialogbirthday.dismiss();
			break;
		case R.id.bt_birthday_ok:
			String year = etYear.getText().toString();
			String month = etMonth.getText().toString();
			String day = etDay.getText().toString();
			// Year needs at least four characters and month and day at least one; no upper length
			// is checked.
			if (year.length() >= 4 && month.length() >= 1 && day.length() >= 1) {
				int timeMoth = Integer.parseInt(month);
				int timeDay = Integer.parseInt(day);
				// Day is checked against 1 to 31, the same range for every month.
				if (timeMoth >= 1 && timeMoth <= 12 && timeDay >= 1
						&& timeDay <= 31) {

					// Each month splits at one cutoff day: days before it get the first label in
					// that case, the rest get the second. For example, month 3 and day 25 is not
					// under 21, so the second label is shown.
					switch (timeMoth) {
					case 1:
						if (timeDay < 20) {
							tvConstelletion.setText("(魔蝎座)");
						} else
							tvConstelletion.setText("(水瓶座)");
						break;
					case 2:
						if (timeDay < 19) {
							tvConstelletion.setText("(水瓶座)");
						} else
							tvConstelletion.setText("(双鱼座)");
						break;
					case 3:
						if (timeDay < 21) {
							tvConstelletion.setText("(双鱼座)");
						} else
							tvConstelletion.setText("(白羊座)");
						break;
					case 4:
						if (timeDay < 20) {
							tvConstelletion.setText("(白羊座)");
						} else
							tvConstelletion.setText("(金牛座)");
						break;
					case 5:
						if (timeDay < 21) {
							tvConstelletion.setText("(金牛座)");
						} else
							tvConstelletion.setText("(双子座)");
						break;
					case 6:
						if (timeDay < 22) {
							tvConstelletion.setText("(双子座)");
						} else
							tvConstelletion.setText("(巨蟹座)");
						break;
					case 7:
						if (timeDay < 23) {
							tvConstelletion.setText("(巨蟹座)");
						} else
							tvConstelletion.setText("(狮子座)");
						break;

					case 8:
						if (timeDay < 23) {
							tvConstelletion.setText("(狮子座)");
						} else
							tvConstelletion.setText("(处女座)");
						break;

					case 9:
						if (timeDay < 24) {
							tvConstelletion.setText("(处女座)");
						} else
							tvConstelletion.setText("(天平座)");
						break;
					case 10:
						if (timeDay < 24) {
							tvConstelletion.setText("(天平座)");
						} else
							tvConstelletion.setText("(天蝎座)");
						break;
					case 11:
						if (timeDay < 23) {
							tvConstelletion.setText("(天蝎座)");
						} else
							tvConstelletion.setText("(射手座)");
						break;
					case 12:
						if (timeDay < 22) {
							tvConstelletion.setText("(射手座)");
						} else
							tvConstelletion.setText("(摩羯座)");
						break;
					}
					// Parts are joined as typed, without padding, so 2015, 3 and 7 give
					// "2015-3-7"; this string later becomes the date part of the upload.
					String newBabyBirthday = year + "-" + month + "-" + day;
					tvBirthday.setText(newBabyBirthday);
					data.setBirthday(newBabyBirthday);
					dialogbirthday.dismiss();
				} else {
					ToastUtil.show(
							getApplicationContext(), "请输入正确的时间");

				}

			} else {
				ToastUtil.show(
						getApplicationContext(), "请输入正确的时间");
			}
			break;

		case R.id.bt_birthday2_exit:
			dialogbirthday2.dismiss();
			break;

		case R.id.bt_birthday2_ok:
			String hour = etbirthday2Hour.getText().toString();
			String scond = etbirthday2Scond.getText().toString();

			// Hour and minute must both be non-empty before they are parsed.
			if (hour.length() >= 1 && scond.length() >= 1) {
				int timeHour = Integer.parseInt(hour);
				int timeScond = Integer.parseInt(scond);
				// The hour must be 0 to 23 and the minute 0 to 59.
				if (timeHour >= 0 && timeHour <= 23 && timeScond >= 0
						&& timeScond <= 59) {
					// Values under 10 get a leading zero so the time has two digits on each side.
					// For example, 9 and 5 (or 09 and 05) give "09:05".
					if (timeHour < 10) {
						hour = "0" + timeHour;
					}
					if (timeScond < 10) {
						scond = "0" + timeScond;
					}
					String time = hour + ":" + scond;
					tvBirthday2.setText(time);
					// Stored in data so that upBabyData appends this time to the date instead of
					// its "00:00" default.
					data.setBirthTime(time);
					dialogbirthday2.dismiss();
				} else {

					ToastUtil.show(
							getApplicationContext(), "请输入正确的时间");
				}

			} else {
				ToastUtil.show(
						getApplicationContext(), "请输入正确的时间");
			}
			break;
		// Blood type and gender are saved by their radio listeners, so these OK buttons only close
		// the dialog.
		case R.id.bt_bloodtype_ok:
			dialogBloodtype.dismiss();
			break;
		case R.id.bt_genderok:
			dialogGerder.dismiss();
			break;
		case R.id.bt_height_exit:
			dialogHeight.dismiss();
			break;
		case R.id.bt_height_ok:
			String height = etHeight.getText().toString();

			// Only emptiness is checked, so any non-empty text is accepted as the height.
			if (height.length() < 1) {
				ToastUtil.show(
						getApplicationContext(), "请输入宝宝身高");

			} else {
				tvHeigth.setText(height + "CM");
				data.setHeight(height);
				dialogHeight.dismiss();
			}
			break;

		case R.id.bt_babyname_exit:
			babyNameDialog.dismiss();
			break;

		case R.id.bt_babyname_ok:
			String Name = etBabyName.getText().toString();
			// An empty name is refused with a message and the dialog stays open for another try.
			if (Name.length() < 1) {
				ToastUtil.show(
						getApplicationContext(), "请输入宝宝的名字");
			} else {
				tvBabyName.setText(Name);
				data.setName(Name);
				babyNameDialog.dismiss();
			}

			break;
		case R.id.bt_weightexit:
			dialogWeight.dismiss();
			break;
		case R.id.bt_weightok:
			String weightok = etWeight.getText().toString();
			// As with height, any non-empty text is accepted and stored as typed, with "斤" added
			// only on screen.
			if (weightok.length() < 1) {
				ToastUtil.show(
						getApplicationContext(), "请输入宝宝体重");
			} else {
				data.setWeight(weightok);
				tvWeigth.setText(weightok + "斤");
				dialogWeight.dismiss();
			}

			break;

		}

	}

	private void upBabyData() {
		// If no birth time was set (none, as for a baby bound with its date alone, or empty),
		// "00:00" is used so the birthday sent always has a time part.
		if (data.getBirthTime() == null || data.getBirthTime().length() < 1)
			data.setBirthTime("00:00");
		// %20 is a URL-encoded space, so date "2015-3-7" and time "09:05" give "2015-3-7%2009:05",
		// ready to go into the request URL.
		String chengeBirthday = data.getBirthday() + "%20"
				+ data.getBirthTime();
		// UrlUtils.ChengeDevicNews builds the request path from every field, with gender still as
		// "0" or "1" and the mac taken from data.
		String upPath = UrlUtils.ChengeDevicNews(data.getName(), data.getMac(),
				data.getGender(), chengeBirthday, data.getBloodType(),
				data.getHeight(), data.getWeight());
		HttpUtils http = new HttpUtils();
		// HttpUtils sends the request asynchronously, and the outcome arrives in the callback
		// below.
		http.send(HttpRequest.HttpMethod.POST, upPath, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject json;
				try {
					json = new JSONObject(arg0.result);
					// Only a "code" of "100" counts as success; a missing code yields an empty
					// string and so shows the failure message.
					if (json.optString("code").equals("100")) {
						ToastUtil.show(BabyDataActivity.this, "修改信息成功");
						DBManager manager = new DBManager(BabyDataActivity.this);
						// 数据库里存性别文字(小公主/小王子)，上传用"0"/"1"
						String sex = data.getGender();
						data.setGender(tvGender.getText().toString());
						manager.updataBabyData(data);
						// Gender is put back to its code so that a later confirm from this screen
						// still uploads "0" or "1".
						data.setGender(sex);
						// MyBabyDataActivity is started while this activity stays in the back
						// stack.
						startActivity(new Intent(BabyDataActivity.this,
								MyBabyDataActivity.class));

					} else {
						ToastUtil.show(BabyDataActivity.this, "修改信息失败");
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is only logged, and the user sees no
					// message.
					e.printStackTrace();
				}

			}

		});
	}
}
