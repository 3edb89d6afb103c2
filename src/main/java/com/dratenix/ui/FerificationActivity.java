/*
 * Handles a friend request. onCreate reads three parallel string lists (heads, numbers and names)
 * and the index "cunt" from the intent. Tapping agree fills myNum and token from MainActivity's
 * static fields and friendNum from the number at that index. The refuse button falls to the
 * default case.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.dratenix.utils.SetTitle;

import java.util.ArrayList;

/**
 * 好友验证
 */
public class FerificationActivity extends Activity implements View.OnClickListener {

	private Button btAgree, btRefush;
	private ArrayList<String> userNum,userHead;
	private int Cunt;
	public ArrayList<String> userName;
	private GotyeAPI api = GotyeAPI.getInstance();
	private String myNum, friendNum, token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifcation);
		SetTitle.Set(this);
		btAgree = (Button) findViewById(R.id.bt_agree);
		btRefush = (Button) findViewById(R.id.bt_refush);
		btAgree.setOnClickListener(this);
		btRefush.setOnClickListener(this);
		Intent intent = getIntent();
		userHead = intent.getStringArrayListExtra("userNumhead");
		userNum = intent.getStringArrayListExtra("userNumlist");
		userName = intent.getStringArrayListExtra("userName");
		// getExtras() returns null when the intent has no extras, and getInt yields 0 when "cunt"
		// is missing.
		Cunt = intent.getExtras().getInt("cunt");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_agree:
			myNum = MainActivity.uName;
			// Cunt must be a valid index into userNum, or get throws IndexOutOfBoundsException.
			friendNum = userNum.get(Cunt);
			token=MainActivity.toKen;
			 break;
		default:
			break;
		}
	}

}
