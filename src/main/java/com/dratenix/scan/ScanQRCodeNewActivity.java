/*
 * Opens the default camera when the preview surface appears and runs every preview frame through a
 * ZXing QR reader. On the first decoded text it stops scanning and sends that text to the server.
 * The scanning flag is the state shared between the frame callback and the HTTP callbacks: it is
 * cleared before the request and set again on an unrecognised code, unparsable JSON or a network
 * failure, so later frames are tried again. A recognised reply opens one of two binding screens
 * with the mac and closes this one. The camera is held only from surfaceCreated until
 * surfaceDestroyed.
 */
package com.dratenix.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.example.yeno.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.ui.AndBabyActivity2;
import com.dratenix.ui.AndbabyActivity;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 扫一扫: reads the device's mac from its QR code in the camera preview, then binds it (first owner or a relative).
 */
public class ScanQRCodeNewActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * While true, each preview frame is decoded; it is cleared after a decode so only one server
	 * request is in flight at a time.
	 */
	private boolean scanning = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		SetTitle.Set(this);
		((SurfaceView) findViewById(R.id.sv_scan)).getHolder().addCallback(this);
		((ImageView) findViewById(R.id.iv_scan_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open throws a RuntimeException when the camera is busy or not permitted;
			// camera then stays null, and surfaceDestroyed skips the release.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			ToastUtil.show(this, "无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The preview callback is removed before the preview stops so no frame reaches a
			// released camera; nulling the field lets a later surfaceCreated open it again.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (!scanning) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			// The whole frame is the crop window, not mirrored; the source reads the leading
			// width×height luminance bytes, e.g. 307200 bytes for a 640×480 preview.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
			// decode throws a ReaderException subtype when the frame holds no readable code, so
			// the catch below just waits for the next frame.
			String mac = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			scanning = false;
			sweep(mac);
		} catch (ReaderException e) {
			// 这一帧没有二维码
		}
	}

	/**
	 * 扫描设备: "100" the device has no owner yet, "101" it has, with the relations already bound in selectedId
	 */
	private void sweep(final String mac) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, UrlUtils.ScanDevise(mac), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject js = new JSONObject(arg0.result);
					Intent intent = new Intent();
					intent.putExtra("mac", mac);
					// Only these two codes lead on; any other reply shows a toast and lets the
					// scan continue.
					if (js.optString("code").equals("100")) {
						intent.setClass(ScanQRCodeNewActivity.this, AndbabyActivity.class);
					} else if (js.optString("code").equals("101")) {
						intent.putExtra("selectedId", js.optString("selectedId"));
						intent.setClass(ScanQRCodeNewActivity.this, AndBabyActivity2.class);
					} else {
						ToastUtil.show(ScanQRCodeNewActivity.this, "无效的设备二维码");
						scanning = true;
						return;
					}
					// The scanner finishes after starting the next screen, so Back does not return
					// to it.
					startActivity(intent);
					finish();
				} catch (JSONException e) {
					scanning = true;
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				scanning = true;
			}
		});
	}
}
