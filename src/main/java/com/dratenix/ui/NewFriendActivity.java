/*
 * Lists new-friend entries for the GotyeUser passed as the "user" extra, through a
 * NewFriendAdapter that receives this activity's handler. On message 100 the handler resets the
 * "getFriendData" preference to 0 and opens YenoActivity; the back image simply finishes.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.yeno.R;
import com.gotye.api.GotyeUser;
import com.dratenix.adapter.NewFriendAdapter;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;

public class NewFriendActivity  extends Activity implements OnClickListener {
	private ImageView ivBack;
	private ListView lvNewFriendList;
	public NewFriendAdapter mAdapter;
	GetSp sp ;
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				sp.ed.putInt("getFriendData", 0);
				// The commit writes the reset before YenoActivity starts.
				sp.ed.commit();
				startActivity(new Intent(NewFriendActivity.this,YenoActivity.class));
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend);
		SetTitle.Set(this);
		sp=new GetSp(this);
		ivBack=(ImageView) findViewById(R.id.iv_frienddata_back);
		ivBack.setOnClickListener(this);
		lvNewFriendList=(ListView) findViewById(R.id.lv_newfriendlist);
		GotyeUser chatSystem=(GotyeUser) getIntent().getSerializableExtra("user");
		mAdapter=new NewFriendAdapter(chatSystem,this,handler);
		lvNewFriendList.setAdapter(mAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_frienddata_back:
			finish();
			break;

		default:
			break;
		}
	}

}
