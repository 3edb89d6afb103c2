/*
 * Music search screen: it shows up to six past queries stored in shared preferences and six hot
 * words fetched through the Ximalaya open SDK, then hands a typed query to XimalayaMusicActivity.
 * History lives in the keys "musicName0" to "musicName5" of GetSp's preferences. init reads these
 * keys, a search adds to them and the clear button removes them. A text watcher keeps
 * startFindMusic in step with the input, and the same button either searches or closes the screen
 * depending on that flag.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yeno.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.dratenix.adapter.FindHistoryAdapter;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索音乐 界面
 */
public class FindMusicActivity extends Activity {
    private EditText edFindMusi;
    private TextView tvStartFind;
    private LinearLayout llShowHistory;
    private GridView gvFindHistory;
    private GridView gvHeatFind;
    /**
     * True only while the input has text; the button handler uses it to choose between searching
     * and closing.
     */
    private boolean startFindMusic = false;
    /**
     * The last submitted query, which the click handler and startFind both read.
     */
    private String musicName = "";
    private GetSp sp;
    private TextView tvRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findmusic);
        edFindMusi = (EditText) findViewById(R.id.et_findmusiclist);
        tvStartFind = (TextView) findViewById(R.id.tv_startfind);
        llShowHistory = (LinearLayout) findViewById(R.id.ll_showhistory);
        gvFindHistory = (GridView) findViewById(R.id.gv_findhistory);
        gvHeatFind = (GridView) findViewById(R.id.gv_heatfind);
        tvRemove = (TextView) findViewById(R.id.tv_rmhistory);
        sp = new GetSp(this);
        init();
    }

    /**
     * 获取本地保存的搜索历史， 热门搜索通过喜马拉雅 SDK 获取；
     */
    private void init() {
        List<String> strList = new ArrayList<String>();
        // Keys are read in order and reading stops at the first missing one; for example, with
        // keys 0, 1 and 3 present, only 0 and 1 are shown.
        for (int i = 0; i < 6; i++) {
            // 判断本地是否保存有搜索历史
            if (sp.sp.contains("musicName" + i)) {
                strList.add(sp.sp.getString("musicName" + i, ""));
                continue;
            }
            break;
        }
        if (strList.size() > 0) {
            FindHistoryAdapter mAdapter = new FindHistoryAdapter(strList, this);
            gvFindHistory.setAdapter(mAdapter);
        } else {
            // With no history, the header and grid are hidden and stay hidden for the life of this
            // screen, even after new searches.
            llShowHistory.setVisibility(View.GONE);
            gvFindHistory.setVisibility(View.GONE);
        }
        /**
         * 调用接口实现获取热词
         */
        Map<String, String> mMap = new HashMap<String, String>();
        // 调用前先将Map进行初始化
        mMap.put("top", "6");// 请求6条热词
        ((MyApp) getApplication()).getmXimalaya();
        CommonRequest.getHotWords(mMap, new IDataCallBack<HotWordList>() {

            @Override
            public void onSuccess(HotWordList hotWordList) {
                List<String> strList = new ArrayList<String>();
                // The grid shows the hot words in the order the SDK returns them; onError leaves
                // the hot-word grid empty.
                for (int i = 0; i < hotWordList.getHotWordList().size(); i++) {
                    strList.add(hotWordList.getHotWordList().get(i).getSearchword());
                }
                FindHistoryAdapter mmAdater = new FindHistoryAdapter(strList, FindMusicActivity.this);
                gvHeatFind.setAdapter(mmAdater);
            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        });

        /**
         * tvStartFind 实质上有两个功能，第一、退出搜索界面 回到主界面， 第二进行音乐搜索，具体功能的实现根据输入框是否有内容
         * 来判断
         */
        tvStartFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startFindMusic) {
                    // 搜索对应音乐名称
                    Intent intent = new Intent(FindMusicActivity.this, XimalayaMusicActivity.class);
                    // The query is read before the box is cleared, since clearing the box empties
                    // it.
                    musicName = edFindMusi.getText().toString();
                    intent.putExtra("MusicListName", musicName);
                    // Clearing the box triggers the text watcher, which sets startFindMusic to
                    // false and the label to "取消", so the next tap on return closes the screen.
                    edFindMusi.setText("");
                    // 保存搜索历史 6条
                    for (int i = 0; i < 6; i++) {
                        if (musicName.equals("")) {
                            break;
                        }
                        if (!sp.sp.contains("musicName" + i)) {
                            // 为空的情况下才保存
                            sp.ed.putString("musicName" + i, musicName);
                            break;
                        }
                    }
                    // commit writes the preferences synchronously before the next screen starts.
                    sp.ed.commit();
                    startActivity(intent);
                } else {
                    // 退出搜索界面
                    finish();
                }
            }
        });
        // 搜索输入框添加事件,根据输入框输入值来判断tvStartFind 的文字显示
        edFindMusi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edFindMusi.getText().toString().length() > 0) {
                    tvStartFind.setText("搜索");
                    startFindMusic = true;
                } else {
                    tvStartFind.setText("取消");
                    startFindMusic = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 清空历史记录
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six keys are removed regardless of gaps, then the history section is hidden.
                for (int i = 0; i < 6; i++) {
                    if (sp.sp.contains("musicName" + i)) {
                        sp.ed.remove("musicName" + i);
                    }
                }
                sp.ed.commit();
                llShowHistory.setVisibility(View.GONE);
                gvFindHistory.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Applies the same first-empty-key rule as the search click to the current musicName.
     */
    private void startFind() {
        // 保存搜索历史 6条
        for (int i = 0; i < 6; i++) {
            if (musicName.equals("")) {
                break;
            }
            if (!sp.sp.contains("musicName" + i)) {
                // 为空的情况下才保存
                sp.ed.putString("musicName" + i, musicName);
                break;
            }
        }
        sp.ed.commit();
    }
}
