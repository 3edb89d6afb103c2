/*
 * Registers a new account by phone number: one button requests an SMS code, and another posts
 * number, password, code and nickname to the server. A successful code request, or a reply
 * reporting that sending failed, starts a 60-second countdown on a Timer thread. Through the
 * handler it passes each remaining second to the main thread, which relabels the send button and
 * later re-enables it. After a successful registration the credentials are saved to shared
 * preferences, the local database is deleted and the screen closes.
 */
package com.dratenix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.db.DBManager;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.UrlUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends Activity implements View.OnClickListener {

	private EditText etNum, etCode, etUserName, etPassword;
	private Button btRegistered, sendCode;
	private TextView tv_password_question;
	private ImageView im_back;
	private GotyeAPI api = GotyeAPI.getInstance();
	private ArrayAdapter<String> questionAdapter;
	private GetSp getsp;
	/**
	 * Countdown value shared between the timer thread, which decrements it, and the messages it
	 * sends to the handler.
	 */
	private int i;
	private String qusString;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		SetTitle.Set(this);
		im_back = (ImageView) this.findViewById(R.id.im_back);
		etNum = (EditText) this.findViewById(R.id.et_phonenum);
		etCode = (EditText) this.findViewById(R.id.et_input_code);
		etUserName = (EditText) this.findViewById(R.id.et_username);
		etPassword = (EditText) this.findViewById(R.id.et_password);
		btRegistered = (Button) this.findViewById(R.id.bt_registered);
		sendCode = (Button) this.findViewById(R.id.bt_sendcode);
		getsp = new GetSp(getApplicationContext());

		sendCode.setOnClickListener(this);
		btRegistered.setOnClickListener(this);
		im_back.setOnClickListener(this);

		init();

	}

	private void init() {
	}

	@SuppressLint("ShowToast")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.bt_sendcode:
			String phoneNum = etNum.getText().toString();
			// A 1, then 3, 4, 5 or 8, then nine digits: 13812345678 passes and 12812345678 fails;
			// matches requires the whole string to fit.
			String regEx = "[1][3458]\\d{9}";
			if (phoneNum.length() == 11 && (phoneNum.matches(regEx))) {
				String sendPath = UrlUtils.SendCodePath(phoneNum);
				HttpUtils httpSendcode = new HttpUtils();
				httpSendcode.send(HttpRequest.HttpMethod.POST, sendPath, new RequestCallBack<String>() {
					public void onFailure(HttpException arg0, String arg1) {

					}

					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String code = jsonObject.optString("code");
							if (code.equals("100")) {
								Toast.makeText(getApplicationContext(), "短信已发送 请注意查收", Toast.LENGTH_SHORT).show();
								// Both the sent reply and the failed reply start the countdown;
								// any other code leaves the button usable.
								mTimer();
							} else if (code.equals("101")) {
								Toast.makeText(getApplicationContext(), "短信发送失败", Toast.LENGTH_SHORT).show();
								mTimer();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				Toast.makeText(this, "请输出正确的手机号码！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.bt_registered:
			final String pNum = etNum.getText().toString();
			final String passwd = etPassword.getText().toString();
			final String userName = etUserName.getText().toString();
			final String codeStr = etCode.getText().toString();
			// Passwords shorter than six characters stop here without a request; the other fields
			// are sent as typed, and the server's codes report problems.
			if (passwd.length() < 6) {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				break;
			}
			String path = UrlUtils.regisetredPath(pNum, passwd, codeStr, userName);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, path, new RequestCallBack<String>() {
				public void onFailure(HttpException arg0, String arg1) {

				}

				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						String code = jsonObject.optString("code");
						if (code.equals("100")) {
							Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
							// The phone number, not the nickname, is stored as the login name.
							getsp.ed.putString("username", pNum);
							getsp.ed.putString("userpassword", passwd);
							// 换了账号：清空上一个账号缓存的好友和设备，登录时重新获取
							getsp.ed.putInt("getFriendData", 0);
							getsp.ed.commit();
							new DBManager(getApplicationContext()).deleteDataBase();
							finish();
						} else if (code.equals("101")) {
							Toast.makeText(getApplicationContext(), "用户已存在！", Toast.LENGTH_SHORT).show();
						} else if (code.equals("102")) {
							Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may change
	 * sendCode, while the timer thread only sends messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				String time = "" + msg.obj;
				sendCode.setText(time + "");
				// The last message carries 0, which restores the label and makes the button
				// clickable again.
				if (time.equals("0")) {
					sendCode.setText("");
					sendCode.setClickable(true);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 *计时器 
	 */
	void mTimer() {
		// Disabled first so a second countdown cannot be started while one is running.
		sendCode.setClickable(false);
		Timer mtimer = new Timer();
		i = 60;
		// First tick after one second, then one every second. The messages carry 59, 58 and so on
		// down to 0 on the 60th tick, at about 60 s. The task then cancels itself, but the message
		// with 0 is still sent.
		mtimer.schedule(new TimerTask() {
			public void run() {
				i--;
				Message msg = Message.obtain();
				msg.what = 100;
				msg.obj = i;
				if (i == 0) {
					cancel();
				}
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}

}
