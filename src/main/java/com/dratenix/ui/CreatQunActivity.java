/*
 * Collects a name for a new group: the back icon closes the screen. The next button checks that
 * the field is not empty, then opens PushQunHeadActivity with the typed name as the "qunName"
 * extra.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;

/**
 * 创建群
 */
public class CreatQunActivity extends Activity implements View.OnClickListener{
       private EditText edQunName;
       private ImageView ivBack;
       private TextView tvNext;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_creat_qun);
		SetTitle.Set(this);
		edQunName = (EditText) findViewById(R.id.et_input_qunname);
		ivBack = (ImageView) findViewById(R.id.im_back_creatqun);
		tvNext = (TextView) findViewById(R.id.tv_next);
		ivBack.setOnClickListener(this);
		tvNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back_creatqun:
			this.finish();
			break;
	    case R.id.tv_next:
	    	// Only the length is checked, so a name made of spaces is accepted.
	    	if(edQunName.getText().toString().length()<1){
	    		ToastUtil.show(this, "请输入群名称");
	    	}else{
	    		// The name is read from the field again here, so it is the current text at the
	    		// moment of the tap.
	    		Intent intent = new Intent(CreatQunActivity.this, PushQunHeadActivity.class);
	    		intent.putExtra("qunName", edQunName.getText().toString());
	    		startActivity(intent);
	    	}
	    	
			break;
		}
		
	}

}
