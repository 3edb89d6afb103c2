/*
 * Shows a fixed layout with a back image that closes the screen; the activity handles clicks
 * itself and switches on the view id.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.yeno.R;
import com.dratenix.utils.SetTitle;

public class JurisdictionActivity extends Activity implements View.OnClickListener{
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTitle.Set(this);
		setContentView(R.layout.activity_jurisdiction);
		ivBack = (ImageView) findViewById(R.id.iv_jurisdiction_back);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered, so any other id falls to default.
		switch (v.getId()) {
		case R.id.iv_jurisdiction_back:
			finish();
			break;

		default:
			break;
		}
	}
}
