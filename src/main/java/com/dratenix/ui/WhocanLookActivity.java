/*
 * Lets the user pick who may see a new record, then hands that choice back to the compose screen.
 * Three exclusive rows set a visibility code directly: all, self or friends. Two toggle rows each
 * show a friend list, and tapping a friend switches to the include or exclude code and marks that
 * friend in the shared adapter's selection list. Pressing OK turns the marked positions into a
 * comma-separated id string on a background thread. It stores the code and ids in the record
 * received as the "newsData" extra and starts AddBabyNews with it.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yeno.R;
import com.dratenix.adapter.WhoCanLookAdapter;
import com.dratenix.databean.AddBayNewsData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.SetTitle;

import java.util.ArrayList;

public class WhocanLookActivity extends Activity implements View.OnClickListener{

	private CheckBox cbMecanLook,cbFriendcanLook,cbAllcanLook,cbHeCanLook,cbHeCannotLook;
	private LinearLayout llAllcan,llFcanlook,llMecanLook,llHecanLook,llHecannotLook;
	private ListView lvHeCanLook,lvHeCannotLook;
	private TextView tvWhocanLook;
	private ImageView ivBack;
	/**
	 * 1 for everyone, 0 for only me, 2 for friends; the three top rows set it alongside Type.
	 */
	private int WhoCanLook = 1;
	private int frindCanLook = 0;
	private WhoCanLookAdapter myAdapter;
	private AddBayNewsData newsData;
	private ArrayList<String> Pics;
	/**
	 * Code sent with the record, following the table in setDataOk; it defaults to "1", so pressing
	 * OK without choosing makes the record visible to all.
	 */
	private String Type = "1";
	/**
	 * Comma-separated user ids of the friends marked in the adapter, rebuilt in setDataOk.
	 */
	private String assignerId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whocanlook);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_whocansee_back);
		cbMecanLook = (CheckBox) findViewById(R.id.cb_onlyme);
		cbFriendcanLook = (CheckBox) findViewById(R.id.cb_frindcanlook);
		cbAllcanLook = (CheckBox) findViewById(R.id.cb_allcanlook);
		cbHeCanLook = (CheckBox) findViewById(R.id.cb_onlyhe);
		cbHeCannotLook = (CheckBox) findViewById(R.id.cb_hecannot);
		llAllcan = (LinearLayout) findViewById(R.id.ll_allcanlook);
		llFcanlook = (LinearLayout) findViewById(R.id.ll_friendcanlook);
		llMecanLook = (LinearLayout) findViewById(R.id.ll_onlyme);
		tvWhocanLook = (TextView) findViewById(R.id.tv_whocanlook_ok);
		llHecanLook = (LinearLayout) findViewById(R.id.ll_onlyhe);
		llHecannotLook = (LinearLayout) findViewById(R.id.ll_hecannot);
		lvHeCanLook = (ListView) findViewById(R.id.lv_whocanlook);
		lvHeCannotLook = (ListView) findViewById(R.id.lv_whocannotlook);
		// One adapter serves both friend lists, so marks made in one list remain when the other is
		// opened.
		myAdapter = new WhoCanLookAdapter(this);
		tvWhocanLook.setOnClickListener(this);
		llAllcan.setOnClickListener(this);
		llFcanlook.setOnClickListener(this);
		llMecanLook.setOnClickListener(this);
		llHecanLook.setOnClickListener(this);
		llHecannotLook.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		init();
	}
	
	private void init()
	{
		newsData = (AddBayNewsData) getIntent().getSerializableExtra("newsData");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.ll_allcanlook:
			ckAllCanLook();
			break;
		case R.id.ll_onlyme:
			ckMeCanLook();
			break;
		case R.id.ll_friendcanlook:
			ckFrindCanLook();
			break;
		case R.id.tv_whocanlook_ok:
			setDataOk();
			break;
		case R.id.ll_onlyhe:
			ckHeCanLook();
			break;
		case R.id.ll_hecannot:
			ckHeCannotLook();
			break;
		case R.id.iv_whocansee_back:
			finish();
			break;
		}
		
	}
	
	//谁可以看到
	private void ckMeCanLook(){
		// Each top row checks its own box and clears the other two, so the three behave like radio
		// buttons.
		WhoCanLook = 0;
		cbMecanLook.setChecked(true);
		cbAllcanLook.setChecked(false);
		cbFriendcanLook.setChecked(false);
		Type = "2";
	}
	
	private void ckAllCanLook(){
		WhoCanLook = 1;
		cbAllcanLook.setChecked(true);
		cbMecanLook.setChecked(false);
		cbFriendcanLook.setChecked(false);
		Type = "1";
	}
	
	private void ckFrindCanLook(){
		WhoCanLook = 2;
		cbFriendcanLook.setChecked(true);
		cbAllcanLook.setChecked(false);
		cbMecanLook.setChecked(false);
		Type = "5";
	}
	
	//谁允许看到
	private void ckHeCanLook(){
		// A second tap on a checked row only hides the list and unchecks it; Type and the
		// adapter's marks stay as they were.
		if(cbHeCanLook.isChecked())
		{
			lvHeCanLook.setVisibility(View.GONE);
			cbHeCanLook.setChecked(false);
		}else{
			
			// Opening this list does not change Type yet; only tapping a friend in it switches
			// Type to "3".
			frindCanLook = 1;
			lvHeCanLook.setVisibility(View.VISIBLE);
			lvHeCanLook.setAdapter(myAdapter);
			lvHeCanLook.setOnItemClickListener(new myOnclick(frindCanLook));
			lvHeCannotLook.setVisibility(View.GONE);
			cbHeCanLook.setChecked(true);
			if(cbHeCannotLook.isChecked())
				cbHeCannotLook.setChecked(false);
		}
	}
	//谁不允许看到
	private void ckHeCannotLook(){
		
		if(cbHeCannotLook.isChecked())
		{
			lvHeCannotLook.setVisibility(View.GONE);
			cbHeCannotLook.setChecked(false);
		}else{
			frindCanLook = 2;
			lvHeCannotLook.setVisibility(View.VISIBLE);
			lvHeCannotLook.setAdapter(myAdapter);
			lvHeCannotLook.setOnItemClickListener(new myOnclick(frindCanLook));
			lvHeCanLook.setVisibility(View.GONE);
			cbHeCannotLook.setChecked(true);
			if(cbHeCanLook.isChecked())
				cbHeCanLook.setChecked(false);
		}
	}
	
	/**
	 * Item listener for both friend lists; who is 1 for the include list and 2 for the exclude
	 * list.
	 */
	private class myOnclick implements AdapterView.OnItemClickListener{

		private int who;
		
		public myOnclick(int whoOpenThis)
		{
			who = whoOpenThis;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch(who)
			{
			case 1:
				Type = "3";
				break;
			case 2:
				Type = "4";
				break;
			}
			// Flips the mark at the tapped position, so tapping the same friend twice unmarks it.
			if(myAdapter.ckSelecte.get(position)){
				myAdapter.ckSelecte.set(position, false);
			}else{
				myAdapter.ckSelecte.set(position, true);
			}
			myAdapter.notifyDataSetChanged();
			// Choosing friends clears the three top rows, since Type now comes from the friend
			// list.
			cbMecanLook.setChecked(false);
			cbAllcanLook.setChecked(false);
			cbFriendcanLook.setChecked(false);
		}
	}
	
	void setDataOk(){
//		1为所有人可见，2为仅自己可见，3为部分用户可见，4为排除部分用户可见，5为好友可见
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPostExecute(Void result) {
				// Dismisses the dialog shown in onPreExecute, then clears it through
				// setDiaLogNull.
				LoadingDialog.Finding(WhocanLookActivity.this).dismiss();
				LoadingDialog.setDiaLogNull();
				// This screen is not finished, so it stays on the back stack beneath AddBabyNews.
				Intent intent = new Intent(WhocanLookActivity.this,AddBabyNews.class);
				newsData.setType(Type);
				newsData.setAssignerId(assignerId);
				intent.putExtra("newsData", newsData);
				startActivity(intent);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Built anew on each OK, so a second OK does not append the ids again.
				assignerId = "";
				for(int i = 0 ;i < myAdapter.ckSelecte.size(); i ++)
				{
					if(myAdapter.ckSelecte.get(i))
					{
						// Position i in the adapter's marks is taken to match position i in the
						// database friend list; marks at 0 and 2 with user ids 7 and 9 give
						// "7,9,".
						assignerId = assignerId + new DBManager(WhocanLookActivity.this).getFriendList().get(i).getUserid()+",";
					}
				}
				// Drops the trailing comma, so "7,9," becomes "7,9"; with nothing marked the
				// string stays empty.
				if(assignerId.length() > 0)
					assignerId = assignerId.substring(0, assignerId.length()-1);
				return null;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the main thread before doInBackground starts.
				LoadingDialog.Finding(WhocanLookActivity.this).show();
			}
		}.execute();
		
	}
	
}
