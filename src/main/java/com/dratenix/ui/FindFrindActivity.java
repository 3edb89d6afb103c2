/*
 * Looks up users by the text typed in the search box and lists the matches. Typing shows a
 * clickable row that repeats the input. Clicking that row opens a progress dialog and posts the
 * query through xUtils HttpUtils to the path that UrlUtils.AddFriendPath builds. The reply's
 * "code" field decides the outcome: "101" opens a no-match dialog, while "100" fills friendData,
 * binds it to the list and makes each row open FriendDataActivity. A single onClick serves the
 * back button, the search row and the OK button of the no-match dialog, so both dialogs are kept
 * in fields and can be dismissed later.
 */
package com.dratenix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.AddFriendListviewAdapter;
import com.dratenix.databean.AddFriendListData;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找好友获取数据
 *
 */
public class FindFrindActivity extends Activity implements View.OnClickListener {
    /**
     * Row that repeats the typed text, and clicking it starts the search; it is visible only while
     * the input is non-empty.
     */
    private LinearLayout llAddFrind;
    private ListView lvFriendData;
    private EditText etFindFrind;
    private TextView tvInput;
    private View vLine;
    /**
     * Results of the last "100" reply, rebuilt on each such reply; a clicked row reads from it by
     * list position.
     */
    private ArrayList<AddFriendListData> friendData;
    /**
     * AddFrind creates a new dialog on each call; this field lets the shared onClick dismiss the
     * current one when its OK text is tapped.
     */
    private Dialog addDialog;
    /**
     * Finding creates a new dialog for each search; the HTTP callbacks dismiss it through this
     * field.
     */
    private Dialog FindingDialog;
    private TextView tvOk;
    private TextView tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfrind);
        SetTitle.Set(this);
        tvBack = (TextView) findViewById(R.id.tv_findfrindback);
        llAddFrind = (LinearLayout) findViewById(R.id.ll_addfrind);
        llAddFrind.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        lvFriendData = (ListView) findViewById(R.id.lv_frienddatalist);
        tvInput = (TextView) findViewById(R.id.tv_input);
        etFindFrind = (EditText) findViewById(R.id.ed_findfrind);
        vLine = findViewById(R.id.v_line);
        // init only attaches the text watcher, so it must run after the views above are found.
        init();
    }

    private void init() {
        // 添加输入框出现的暂提示条
        etFindFrind.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box hides the search row, its divider and any shown results, so old
                // results never remain under an empty query.
                if (etFindFrind.getText().toString().length() > 0) {
                    llAddFrind.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                    tvInput.setText(etFindFrind.getText().toString());
                } else {
                    llAddFrind.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    // 清除数据，
                    if (lvFriendData.getVisibility() == View.VISIBLE) {
                        lvFriendData.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_findfrindback:
                finish();
                break;
            case R.id.ll_addfrind:
                /*
                 * 获取查找对象
				 */
                Finding();
                HttpUtils http = new HttpUtils();
                String inputStr = etFindFrind.getText().toString();
                // The typed text goes into the path exactly as entered, with no trimming or length
                // check here.
                String Addpath = UrlUtils.AddFriendPath(inputStr);
                http.send(HttpRequest.HttpMethod.POST, Addpath, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On network failure only a timeout toast appears, and any earlier results
                        // stay as they were.
                        FindingDialog.dismiss();
                        ToastUtil.show(FindFrindActivity.this, "访问超时，请稍后再试");
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject js = new JSONObject(arg0.result);
                            String Code = js.optString("code");
                            // Code "101" means no user matched: earlier results are hidden before
                            // the no-match dialog opens.
                            if (Code.equals("101")) {
                                if (lvFriendData.getVisibility() == View.VISIBLE) {
                                    lvFriendData.setVisibility(View.GONE);
                                }
                                FindingDialog.dismiss();
                                AddFrind();
                            } else if (Code.equals("100")) {
                                // getJSONArray throws JSONException if "user" is missing or not an
                                // array, which ends in the catch below.
                                JSONArray jsArray = js.getJSONArray("user");
                                friendData = new ArrayList<AddFriendListData>();
                                for (int i = 0; i < jsArray.length(); i++) {
                                    JSONObject jsUserdata = jsArray.getJSONObject(i);
                                    AddFriendListData fListdata = new AddFriendListData();
                                    // Field mapping is fullname to userName, username to userNum,
                                    // headPic to userHead and userId to userId; optString gives ""
                                    // for a missing key.
                                    fListdata.setUserName(jsUserdata.optString("fullname"));
                                    fListdata.setUserNum(jsUserdata.optString("username"));
                                    fListdata.setUserHead(jsUserdata.optString("headPic"));
                                    fListdata.setUserId(jsUserdata.optString("userId"));
                                    friendData.add(fListdata);
                                }
                                // A new adapter for each search replaces the list contents
                                // completely.
                                AddFriendListviewAdapter addAdapter = new AddFriendListviewAdapter(FindFrindActivity.this, friendData);
                                lvFriendData.setAdapter(addAdapter);
                                FindingDialog.dismiss();
                                lvFriendData.setVisibility(View.VISIBLE);
                                // The click listener reads friendData by position, which matches
                                // the list just passed to the adapter.
                                GotoFriendData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            // tv_ok belongs to the no-match dialog; AddFrind registers this activity as its click
            // listener, so its taps arrive here.
            case R.id.tv_ok:
                addDialog.dismiss();
                break;
        }
    }

    /*
     * 当好友列表为空时提示无此好友
	 */
    void AddFrind() {
        // A new dialog is built on each call and cannot be closed by touching outside it. After
        // show() it is sized to two thirds of the screen width and a third of the height; for
        // example, 1080 by 1920 gives 720 by 640.
        addDialog = new Dialog(this, R.style.dialog);
        View addView = View.inflate(this, R.layout.dialog_nofrind, null);
        tvOk = (TextView) addView.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);
        // A view can have only one parent, so any existing parent is detached before the view
        // becomes dialog content.
        if (addView.getParent() != null) {
            ((ViewGroup) addView.getParent()).removeView(addView);
        }
        addDialog.setCanceledOnTouchOutside(false);
        addDialog.setContentView(addView);
        addDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = addDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() / 1.5);
        lp.height = display.getHeight() / 3;
        addDialog.getWindow().setAttributes(lp);
    }

    /*
     * 查询时出现的对话框
	 */
    void Finding() {
        // Same pattern as AddFrind, but the height is a fifth of the screen: 1080 by 1920 gives
        // 720 by 384.
        FindingDialog = new Dialog(this, R.style.dialog);
        View findingView = View.inflate(this, R.layout.dialog_finding, null);
        if (findingView.getParent() != null) {
            ((ViewGroup) findingView.getParent()).removeView(findingView);
        }
        FindingDialog.setCanceledOnTouchOutside(false);
        FindingDialog.setContentView(findingView);
        FindingDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = FindingDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() / 1.5);
        lp.height = display.getHeight() / 5;
        FindingDialog.getWindow().setAttributes(lp);
    }

    /* 点击listview的数据条目跳转至FriendDataActivity 界面
     * 
	 */
    void GotoFriendData() {
        // Called after each "100" reply, and each call replaces the previous listener.
        lvFriendData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FindFrindActivity.this, FriendDataActivity.class);
                // The item is passed as a Serializable extra; FriendDataActivity reads it back
                // with getSerializableExtra under the same "frienddata" key.
                intent.putExtra("frienddata", friendData.get(position));
                startActivity(intent);
            }
        });
    }

}
