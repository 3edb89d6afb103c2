/*
 * Posts the device details gathered by SinVoiceRecognition.fillParams as a UTF-8 form to a fixed
 * HTTP endpoint. It marks the recognizer authorized when the server answers 200.
 * ConnectionChangeReceiver starts it when Wi-Fi connects while authorization is still missing.
 */
package com.vallarix.decoder;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络连接变化线程
 */
final class ReportThread extends Thread {
    private SinVoiceRecognition.ConnectionChangeReceiver receiver;

    ReportThread(SinVoiceRecognition.ConnectionChangeReceiver receiver) {
    	this.receiver = receiver;
    }

    @Override
    public final void run() {
    	SinVoiceRecognition recognition = receiver.recognition;
		HttpPost httpPost = new HttpPost("http://api.vendor.example/swtr/");
		recognition.fillParams();
		// 请求超时
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		// Sets a 10-second socket read timeout.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			recognition.fillParams();
			httpPost.setEntity(new UrlEncodedFormEntity(recognition.params, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Any other status, or an exception, leaves authorized false, so the next matching
				// connectivity broadcast starts another attempt.
				recognition.authorized = true;
			} else {
				Log.v("VoiceRecognition", "getStatusCode ...");
			}
		} catch (Exception e) {
			Log.i("VoiceRecognition", "post http request error");
			e.printStackTrace();
		}
    }
};
