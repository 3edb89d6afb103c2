/*
 * Settings screen with two informational dialogs and a logout action. Both dialogs are inflated on
 * demand, stored in the shared userDialog field, and closed by tapping a view inside them. Logout
 * signs out of GotyeAPI, deletes the local database, resets the stored "getFriendData" value to 0,
 * and starts MainActivity with an "exit" extra.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.dratenix.db.DBManager;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;

public class SetUpActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private LinearLayout llUserMustKnow, llAboutUs;
	/**
	 * Shared by both dialogs, so it always refers to the most recently opened one, and the close
	 * listeners dismiss that one.
	 */
	private Dialog userDialog;
	private Button btExit;
	/**
	 * The shared GotyeAPI instance; logOut calls logout on it.
	 */
	GotyeAPI api = GotyeAPI.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		llUserMustKnow = (LinearLayout) findViewById(R.id.ll_usemustknow);
		llAboutUs = (LinearLayout) findViewById(R.id.ll_aboutus);
		llUserMustKnow.setOnClickListener(this);
		llAboutUs.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		btExit = (Button) findViewById(R.id.bt_exit);
		btExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_usemustknow:
			showUserMustKnow();
			break;
		case R.id.ll_aboutus:
			showAboutUs();
			break;
		case R.id.bt_exit:
			logOut();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示 用户必读
	 */
	void showUserMustKnow() {
		View useMustKnowView = View.inflate(this, R.layout.dialog_usemustknow,
				null);
		userDialog = new DialogUtils(this, useMustKnowView, 1.0, 1.0)
				.showDialog(true, Gravity.CENTER, 0, 0);
		// Looked up in the inflated dialog view rather than the activity, so it finds the close
		// image inside the dialog.
		ImageView iv = (ImageView) useMustKnowView.findViewById(R.id.iv_mustknow);
		userDialog.show();
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userDialog.dismiss();
			}
		});
	}

	/**
	 * 显示 关于我们
	 */
	void showAboutUs() {
		View useMustKnowView = View
				.inflate(this, R.layout.diaolog_aboutus, null);
		userDialog = new DialogUtils(this, useMustKnowView, 1.0, 1.0)
				.showDialog(true, Gravity.CENTER, 0, 0);
		userDialog.show();
		// The id ll_aboutus also names the row in the activity layout, but searching the inflated
		// view returns the layout inside the dialog, and tapping it closes the dialog.
		LinearLayout llAboutUs = (LinearLayout) useMustKnowView.findViewById(R.id.ll_aboutus);
		llAboutUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userDialog.dismiss();
			}
		});
	}

	/**
	 * 退出登录
	 */
	void logOut() {
		Intent exitInetent = new Intent(SetUpActivity.this, MainActivity.class);
		exitInetent.putExtra("exit", "exit");
		// Sign-out runs first, then the local database is deleted and the preference is reset, all
		// before MainActivity starts.
		api.logout();
		new DBManager(this).deleteDataBase();
		// commit writes the preference synchronously, so the 0 is stored before MainActivity is
		// launched.
		new GetSp(this).ed.putInt("getFriendData", 0).commit();
		startActivity(exitInetent);

	}
}
