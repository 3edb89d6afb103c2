/*
 * Starts password recovery. It checks the typed phone number, asks the server to send an SMS code,
 * then passes the number and the typed code to SetNewPassWordActivity. After a reply with code
 * "100" or "101", the send button is locked for a 60-second countdown. A Timer drives the
 * countdown on a background thread and posts each remaining second to handler, so the button text
 * changes on the main thread. Field i holds the seconds left and is shared between mTimer and its
 * timer task.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForGetPasswordActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private EditText inputNum;
    private Button btSendCode;
    private EditText edCode;
    private Button btOk;
    /**
     * Seconds left in the countdown; mTimer resets it to 60 and the timer thread decrements it.
     */
    private int i;

    /**
     * Created during construction on the main thread, so handleMessage runs there. What 100 marks
     * a countdown tick, and obj holds the remaining seconds as an Integer, which concatenation
     * turns into text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String time = msg.obj + "";
                    btSendCode.setText(time + "秒");
                    // A value such as 59 shows "59秒"; at "0" the original label comes back and the
                    // button accepts taps again.
                    if (time.equals("0")) {
                        btSendCode.setText("获取验证码");
                        btSendCode.setClickable(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        ivBack = (ImageView) findViewById(R.id.im_forget_back);
        inputNum = (EditText) findViewById(R.id.et_forget_phonenum);
        btSendCode = (Button) findViewById(R.id.bt_forget_sendcode);
        edCode = (EditText) findViewById(R.id.et_forget_input_code);
        btOk = (Button) findViewById(R.id.bt_forget_ok);
        // 初始化顶部Title栏
        SetTitle.Set(this);
        i = 0;
        btSendCode.setOnClickListener(this);
        btOk.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_forget_back:
                finish();
                break;
            case R.id.bt_forget_sendcode:
                // 获取验证码
                getCode();
                break;
            case R.id.bt_forget_ok:
                // 进入下一个页面
                gotoSetNewPassword();
                break;
        }
    }

    void getCode() {
        String phoneNum = inputNum.getText().toString();
        // Eleven characters: a 1, then 3, 4, 5 or 8, then nine digits. matches() requires the
        // whole string to fit, and an input that fails gets only a toast and no request.
        String regEx = "[1][3458]\\d{9}";
        if (phoneNum.length() == 11 && phoneNum.matches(regEx)) {
            String getNewsPassPath = UrlUtils.getNewPassword(phoneNum);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, getNewsPassPath, new RequestCallBack<String>() {
                // A network failure shows nothing and starts no countdown.
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {
                        JSONObject js = new JSONObject(arg0.result);
                        String code = js.optString("code");
                        // Both "100" and "101" start the countdown, while other codes leave the
                        // button usable.
                        if (code.equals("100")) {
                            Toast.makeText(ForGetPasswordActivity.this.getApplicationContext(), "短信已发送 请注意查收", Toast.LENGTH_SHORT).show();
                            mTimer();
                        } else if (code.equals("101")) {
                            Toast.makeText(ForGetPasswordActivity.this.getApplicationContext(), "短信发送失败", Toast.LENGTH_SHORT).show();
                            mTimer();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(ForGetPasswordActivity.this, "请输出正确的手机号码！", Toast.LENGTH_SHORT).show();
        }
    }

    void mTimer() {
        // 计时一分钟
        btSendCode.setClickable(false);
        Timer mtimer = new Timer();
        i = 60;
        // The first tick comes after 1 s, then one every second. The first tick turns 60 into 59,
        // so the label runs from 59 down to 0 over 60 ticks. At 0 the task cancels itself but
        // still sends that final message.
        mtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                i--;
                // 通过Handler来更新UI,在子线程中
                Message msg = Message.obtain();
                msg.what = 100;
                msg.obj = i;
                if (i == 0) {
                    this.cancel();
                }
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    void gotoSetNewPassword() {
        String code = edCode.getText().toString();

        // Only an empty code is rejected here. The number is read again from the box, so an edit
        // made after sending changes what is passed on.
        if (code.length() < 1) {
            ToastUtil.show(this, "请输入验证码");

        } else {
            Intent intent = new Intent(this, SetNewPassWordActivity.class);
            intent.putExtra("num", inputNum.getText().toString());
            intent.putExtra("code", code);
            startActivity(intent);
        }

    }

}
