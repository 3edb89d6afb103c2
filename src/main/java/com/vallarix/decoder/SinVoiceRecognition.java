/*
 * Public entry point for recognition. It owns a Record, runs it on a RecordThread, and separately
 * registers a connectivity receiver that reports device details over HTTP until the server accepts
 * them. The constructor can return early (null context, no INTERNET permission, or a date outside
 * a fixed window), which leaves record null so start() and setListener() leave it alone. state is
 * shared with RecordThread: 2 is idle, 3 is starting or stopping, and 1 is running; RecordThread
 * sets 2 when capture ends by itself.
 */
package com.vallarix.decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;

import com.vallarix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 识别类
 */
public class SinVoiceRecognition {
    /**
     * Package-visible so RecordThread can run it; null when the constructor returned early.
     */
    Record record;

    private ConnectionChangeReceiver connectionReceiver;

    private Context mContext;
    // 识别线程
    private Thread thread;

    private Listener listener;

    int state;
    /**
     * Set to true only by ReportThread after an HTTP 200; both release() and the receiver check
     * it.
     */
    boolean authorized = false;
    /**
     * Form fields for the report request, rebuilt by fillParams() each time it is called.
     */
    List params = new ArrayList();

    /**
     * 构造函数，初始化参数
     *
     * @param context
     *            app的全局context
     */
    public SinVoiceRecognition(final Context context, final int bits, final int channel,
            final int sampleRate) {
        Log.d("VoiceRecognition", "www.vendor.example SWTR public Version:Public-1.0.3");
        if (context == null) {
            Log.e("VoiceRecognition", "context is null!");
            return;
        }
        mContext = context;
        state = 2;
        authorized = false;

        int permissionCheck = context.getPackageManager().checkPermission("android.permission.INTERNET",
                context.getPackageName());
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
        	Log.e("VoiceRecognition", "no permission android.permission.INTERNET!");
            return;
        }
        //初始配置的授权检查
        Time now = new Time();
        now.setToNow();
        // Setup is refused when the current year and month fall outside a fixed window; in that
        // case no receiver is registered and no Record exists.
        if (now.year > 2016 || now.year < 2016
        		|| (now.year == 2016 && now.month >= 3)) {
        	Log.e("VoiceRecognition", "auth expire.");
        	return;
        }
        // 如果网络在线就联网认证
        IntentFilter filter = new IntentFilter();
        filter.addAction( "android.net.conn.CONNECTIVITY_CHANGE");
        connectionReceiver = new ConnectionChangeReceiver(this);
        // The receiver holds a reference to this object and is unregistered only by release(), and
        // only once authorized.
        context.registerReceiver(connectionReceiver, filter);

        // Created last, so a Record exists only when every earlier check passed.
        record = new Record(bits, channel, sampleRate);
    }


    final void fillParams() {
    	// Clearing first stops repeated calls from piling up duplicate fields.
    	params.clear();
        params.add(new BasicNameValuePair("stwrversion", "Public-1.0.3"));
    	params.add(new BasicNameValuePair("apkname", mContext.getPackageName()));
    	params.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
    	params.add(new BasicNameValuePair("product", Build.PRODUCT));
    	params.add(new BasicNameValuePair("brand", Build.BRAND));
    	params.add(new BasicNameValuePair("model", Build.MODEL));
    	params.add(new BasicNameValuePair("board", Build.BOARD));
    	params.add(new BasicNameValuePair("hardware", Build.HARDWARE));
    	String ss = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    	params.add(new BasicNameValuePair("android_id", ss));

    	PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// version_code and version_name are added only when the package lookup succeeded, and mac
		// only when Wi-Fi info is available.
		if (packageInfo != null) {
			params.add(new BasicNameValuePair("version_code", String.valueOf(packageInfo.versionCode)));
			params.add(new BasicNameValuePair("version_name", packageInfo.versionName));
		}

		WifiInfo wifiInfo = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		if (wifiInfo != null) {
	    	params.add(new BasicNameValuePair("mac", wifiInfo.getMacAddress()));
		}

    	String country = mContext.getResources().getConfiguration().locale.getCountry();
    	params.add(new BasicNameValuePair("country", country));
    }

    /**
     * 释放资源，已认证时注销网络状态监听
     */
    public boolean release() {
    	// Returns true only when the receiver was unregistered; before authorization the receiver
    	// stays registered and this returns false.
    	boolean ret = false;
        // unregist avoid leaking context
        if (authorized) {
            mContext.unregisterReceiver(connectionReceiver);
            ret = true;
        }
        return ret;
    }

    /**
     * set listener
     * @param listener
     */
    public void setListener(final Listener listener) {
        this.listener = listener;
        // 构造函数提前返回时没有record
        if (record != null) {
            record.setListener(this.listener);
        }
    }

    /**
     * start recognition
     */
    public void start() {
        Log.d("VoiceRecognition", "start() state=" + state);
        // start only in idle, and only with a record
        if (2 == state && record != null) {
            // 3 covers thread creation and becomes 1 right after start; RecordThread sets 2 when
            // capture ends.
            state  = 3;
            thread = new RecordThread(this);
            if (thread != null) {
                thread.start();
            }
            state = 1;
        }
    }

    /**
     * force stop recognition
     */
    public void stop() {
        if (1 == state) {
            state = 3;
            // force stop
            LogHelper.d("VoiceRecognition", "force stop start");

            // Signals the record loop, then joins the thread, so on return capture has ended and
            // the recorder has been released.
            record.stop();
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    thread = null;
                }
            }

            state = 2;
            LogHelper.d("VoiceRecognition", "force stop end");
        }
    }

    public static class ConnectionChangeReceiver extends BroadcastReceiver {
    	SinVoiceRecognition recognition;

    	public ConnectionChangeReceiver(SinVoiceRecognition recognition) {
    		this.recognition = recognition;
    	}

    	@Override
    	public void onReceive(Context context, Intent intent) {
    		ConnectivityManager conMgr = (ConnectivityManager) context
    				.getSystemService(Context.CONNECTIVITY_SERVICE);
    		// 检查网络状态
    		NetworkInfo mWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		// Only Wi-Fi connectivity triggers a report, and each matching broadcast while still
    		// unauthorized starts a new ReportThread.
    		if (mWifi.isConnected() && !recognition.authorized) {
    			//如果还未认证，并且在线，就联网认证一次
    			new ReportThread(this).start();
    		}
    	}
    }
}
