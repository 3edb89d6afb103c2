/*
 * Reads the SSID of the connected Wi-Fi network, takes a password, and plays SSID and password as
 * sound through SinVoicePlayer. The start button toggles between playing and stopping, with
 * mNotPlay holding which action the next press takes. When playback finishes, the player calls
 * onPlayEnd on this activity as its Listener. That callback posts MSG_RECG_END to RegHandler,
 * which closes the loading dialog and shows a completion toast. The back key separately stops the
 * SCLibrary SmartConfig session when isStart is 1.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yeno.R;
import com.vallarix.encoder.Listener;
import com.vallarix.encoder.SinVoicePlayer;
import com.vallarix.util.LogHelper;
import com.realtek.simpleconfiglib.SCLibrary;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;

public class SetNetActivity extends Activity implements Listener{

	/**
	 * Created in onCreate without a Looper argument, so it is bound to the main thread and lets
	 * player callbacks touch the dialog and toasts.
	 */
	private Handler mHanlder;
	private TextView tvNetName, startSet;
	private EditText etNetPassWord;
	private ImageView ivBack;
	private SCLibrary SCLib = new SCLibrary();
	/**
	 * Only the back-key handler reads this flag; when it is 1, rtk_sc_stop is called and the flag
	 * is reset to 0.
	 */
	private int isStart = 0;// smartconfig 是否开启标志
	
	/**
	 * True means the next button press starts playback and false means it stops it; it flips only
	 * after a press that passes the empty-input check.
	 */
	private boolean mNotPlay = true;
	private String mssid;
	private String mpasswd;
	
	private SinVoicePlayer mSinVoicePlayer;
	
    private static final int MINFREQ = 7000;            // 起始频率
    private static final int FREQRESULOTION = 2;        // 频率间隔
    private static final int RECEIVERSAMPLERATE = 44100;// 采样率
	/**
	 * Uses MainActivity's canonical name, so log lines from this screen carry the same tag as
	 * MainActivity's.
	 */
	private static final String TAG = MainActivity.class.getCanonicalName();

    private static final int MSG_SET_RECG_TEXT = 1;     // 设置识别结果
	private static final int MSG_RECG_START = 2;
	private static final int MSG_RECG_END = 3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnet);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_setnet_back);
		tvNetName = (TextView) findViewById(R.id.tv_netname);
		etNetPassWord = (EditText) findViewById(R.id.et_netpassword);
		startSet = (TextView) findViewById(R.id.tv_onclickset);
		mHanlder = new RegHandler();
		getNetName();
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		startSet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSetPassword();
			}
		});
		
		// The player is built once per activity and registers this activity as its Listener, which
		// is how onPlayStart and onPlayEnd reach this class.
		mSinVoicePlayer = new SinVoicePlayer(MINFREQ, FREQRESULOTION,
                RECEIVERSAMPLERATE);
		mSinVoicePlayer.setListener(SetNetActivity.this);

        init();
	}

    private void init() {
        // Only warns when the active network is not Wi-Fi; the screen stays usable and the SSID is
        // still read from WifiManager.
        if(!SetNetActivity.isWifi(this)){
        	ToastUtil.show(this, "当前未连接wifi");
        	
        }

	}
    private static boolean isWifi(Context mContext) {  
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo(); 
        // A null active network, meaning no connection at all, falls through to false, as does any
        // non-Wi-Fi type such as mobile data.
        if (activeNetInfo != null  
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
            return true;  
        }  
        return false;  
    }  
	
	/**
	 * 点击按钮事件
	 */
	void startSetPassword() {
		// Both values are trimmed for the emptiness check, so an input of only spaces counts as
		// empty and shows the toast instead of playing.
		mssid = tvNetName.getText().toString().trim();
		mpasswd = etNetPassWord.getText().toString().trim();
		if (mssid.length() > 0 && mpasswd.length() > 0) {
			if (mNotPlay) {
				LoadingDialog.Finding(this).show();
                // The payload uses the untrimmed texts joined by a newline; for SSID Home and
                // password abc123 the played text is "Home\nabc123".
                String text = tvNetName.getText().toString() + "\n";
                text += etNetPassWord.getText().toString();
                Log.v(TAG, "SSID IS:" + mssid);
                mSinVoicePlayer.play(text, true, 1000);
				// The label switches so that the next press reads as a reset, which stops the
				// player and restores the start label.
				startSet.setText("复位");
			} else {
				mSinVoicePlayer.stop();
				startSet.setText("开始发送");
			}
			mNotPlay = !mNotPlay;
		} else {
			Toast toast = Toast.makeText(this, "ssid和密码不能为空",
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * 获取wifi网络名称
	 */
	void getNetName() {
		WifiManager wifi = (WifiManager) SetNetActivity.this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		String netName = wifiInfo.getSSID();
		// getSSID wraps a readable SSID in double quotes, and this drops the first and last
		// characters: "\"Home\"" becomes Home.
		netName = netName.substring(1, netName.length() - 1);
		tvNetName.setText(netName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isStart == 1) {
				SCLib.rtk_sc_stop();
				isStart = 0;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onPlayStart(int durationMS) {
        LogHelper.d(TAG, "start play " + durationMS + " ms");
    }

    @Override
    public void onPlayEnd() {
        LogHelper.d(TAG, "stop play");
        
        // Posting through mHanlder moves the dialog and toast work onto the main thread, whatever
        // thread the player uses for this callback.
        Message msg = Message.obtain();
        msg.what = MSG_RECG_END;
        mHanlder.sendMessage(msg);
    }

    private class RegHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECG_END:
                    LogHelper.d(TAG, "recognition end");
                    // Dismisses the dialog returned by LoadingDialog.Finding and only then calls
                    // setDiaLogNull.
                    LoadingDialog.Finding(SetNetActivity.this).dismiss();
					LoadingDialog.setDiaLogNull();
					ToastUtil.show(SetNetActivity.this, "发送完成");
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }

    }
    
    
    private class DemoBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_STARTREC =
        		"com.example.sinvoicedemo.startrec";
        public static final String ACTION_STOPREC =
        		"com.example.sinvoicedemo.stoprec";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only logs for the two actions declared above; any other action is ignored.
            if (action.equals(DemoBroadcastReceiver.ACTION_STARTREC)) {
                Log.v(TAG, "****** DemoBroadcastReceiver start **********");
            } else if (action.equals(DemoBroadcastReceiver.ACTION_STOPREC)) {
                Log.v(TAG, "****** DemoBroadcastReceiver stop **********");
            }
        }
    }

}
