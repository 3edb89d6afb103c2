package com.dratenix.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.dratenix.adapter.DevicesListAdapter;
import com.dratenix.adapter.MessageListAdapter;
import com.dratenix.adapter.MyDevicesListAdapter;
import com.dratenix.customview.SwipeMenu;
import com.dratenix.customview.SwipeMenuCreator;
import com.dratenix.customview.SwipeMenuItem;
import com.dratenix.customview.SwipeMenuListView;
import com.dratenix.ui.CreatQunActivity;
import com.dratenix.ui.FindFrindActivity;
import com.dratenix.ui.FriendDataActivity;
import com.dratenix.ui.NewFriendActivity;
import com.dratenix.ui.NewsActivity;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.YuYinCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** * 消息fragment * * */

@SuppressLint("NewApi")
public class DeviceFragment extends Fragment implements View.OnClickListener {
	private MyDevicesListAdapter dvAdapter;// 设备列表适配器
	private View vDevice;// chat界面的view
	private Dialog addDialog;// 添加好友的dialog
	Dialog deleteNews;
	private RadioGroup rgNewsOrList;// chat
	private ImageView ivAdd;
	private int Cunt ;
	private static int selectedType=1;// 用于记录当前模式， 1 为消息列表 2 为设备列表
	public static final String fixName = "通知列表";
	private List<GotyeChatTarget> sessions;
	private GotyeAPI api = GotyeAPI.getInstance();
	private MessageListAdapter adapter;
	TextView tvOk;
	
	private SwipeMenuListView listView;
	private ExpandableListView lvDevice;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vDevice = inflater.inflate(R.layout.list_fragment, container, false);
		SetTitle.Set(getActivity());
		rgNewsOrList = (RadioGroup) vDevice.findViewById(R.id.rg_frindrolist);// 顶部选消息列表还是设备列表
		lvDevice = (ExpandableListView) vDevice.findViewById(R.id.lv_devicelist);
		DevicesListAdapter dvAdapter = new DevicesListAdapter(
				getActivity());
		ivAdd = (ImageView) vDevice.findViewById(R.id.iv_addfrind);
		ivAdd.setOnClickListener(this);
		lvDevice.setAdapter(dvAdapter);
		initView();
		init();
		api.addListener(mDelegate);
		return vDevice;
	}

	private void init() {
		
		switch (selectedType) {
		case 1:// 首页标记的是消息列表， 直接选中按钮相应消息
			((RadioButton) rgNewsOrList.getChildAt(0)).setChecked(true);
			lvDevice.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;

		case 2:// 首页标记的是设备列表。选中item对应的按钮
			((RadioButton) rgNewsOrList.getChildAt(1)).setChecked(true);
			listView.setVisibility(View.GONE);
			lvDevice.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		/**
		 * 设置监听
		 */
		// 第一个消息列表，第二个为设备列表
		rgNewsOrList
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// 当前选消息
						case R.id.rb_frind:
							selectedType = 1;
							lvDevice.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							break;

						case R.id.rb_list:// 当前选设备
							selectedType = 2;
							listView.setVisibility(View.GONE);
							lvDevice.setVisibility(View.VISIBLE);
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_creatqun:// 创建群
			Intent toQun = new Intent(getActivity(),
					CreatQunActivity.class);
			startActivity(toQun);
			addDialog.dismiss();
			break;

		case R.id.tv_addfrind:// 添加好友
			Intent toFreind = new Intent(getActivity(),
					FindFrindActivity.class);
			startActivity(toFreind);
			addDialog.dismiss();
			break;

		case R.id.iv_addfrind:// 点击+后弹出的dialog
			AddDialog();
			break;
		}
	}

	private void AddDialog() {// 点击+后弹出的dialog

		// 创建dialog
		addDialog = new Dialog(getActivity(), R.style.adddialog);
		View addView = View.inflate(getActivity(), R.layout.dialog_addfrind,
				null);
		if (addView.getParent() != null) {
			((ViewGroup) addView.getParent()).removeView(addView);
		}
		addDialog.setCanceledOnTouchOutside(true);// 点击Dialog外部时Dialog消失
		addDialog.setContentView(addView);
		addDialog.show();

		// 设置Window
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = addDialog.getWindow().getAttributes();
		Window addDialogWindow = addDialog.getWindow();
		lp.width = display.getWidth() / 3; // 宽度
		lp.height = display.getHeight() / 5; // 高度
		addDialog.getWindow().setAttributes(lp);
		addDialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		lp.y = (int) (50.0f * getActivity().getResources().getDisplayMetrics().density + 0.5f);
		lp.x = (int) (20.0f * getActivity().getResources().getDisplayMetrics().density + 0.5f);
		addDialog.getWindow().setAttributes(lp);

		// 找控件
		TextView tvCreat = (TextView) addView.findViewById(R.id.tv_creatqun);
		TextView tvAdd = (TextView) addView.findViewById(R.id.tv_addfrind);
		tvCreat.setOnClickListener(this);
		tvAdd.setOnClickListener(this);

	}

	// 初始化view
	private void initView() {
		
		
		listView = (SwipeMenuListView) vDevice.findViewById(R.id.listview);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create different menus depending on the view type
				switch (menu.getViewType()) {
				case 0:
					createMenu1(menu);
					break;
				case 1:
					createMenu2(menu);
					break;
				}
			}


		};
		// set creator
		listView.setMenuCreator(creator);

		// listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				GotyeChatTarget target = adapter.getItem(position);
				api.deleteSession(target, true);
				updateList();
				return false;
			}
		});


		
		updateList();
		setListener();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cunt = position;
				DeletDiaLog();
				return true;
			}
		});
	}
	
	private void createMenu1(SwipeMenu menu) {
	}

	private void createMenu2(SwipeMenu menu) {
		SwipeMenuItem item2 = new SwipeMenuItem(getActivity());
		item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
		item2.setWidth(dp2px(70));
		item2.setIcon(R.drawable.icon_delete2x);
		menu.addMenuItem(item2);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				GotyeChatTarget target = adapter.getItem(arg2);
				
				
				if(target.getName().equals(fixName)){
					Intent i = new Intent(getActivity(),FriendDataActivity.class);
					startActivity(i);
				}else{
					GotyeAPI.getInstance().markMessagesAsRead(target, true);
					if (target.getType() == GotyeChatTargetType.GotyeChatTargetTypeUser) {
						Intent toChat = new Intent(getActivity(), NewsActivity.class);
						toChat.putExtra("user", (GotyeUser) target);
						
						//如果是system use
						if(((GotyeUser) target).getName().equals("system")){
							Intent intent = new Intent(getActivity(),NewFriendActivity.class);
							intent.putExtra("user", (GotyeUser) target);
							startActivity(intent);
						}else{
							GotyeUser user = api.getUserDetail(target, false);
							toChat.putExtra("user", user);
							startActivity(toChat);
						}
						updateList();
					} else if (target.getType() == GotyeChatTargetType.GotyeChatTargetTypeRoom) {
						Intent toChat = new Intent(getActivity(), NewsActivity.class);
						toChat.putExtra("room", (GotyeRoom) target);
						startActivity(toChat);
					} else if (target.getType() == GotyeChatTargetType.GotyeChatTargetTypeGroup) {
						Intent toChat = new Intent(getActivity(), NewsActivity.class);
						toChat.putExtra("group", (GotyeGroup) target);
						startActivity(toChat);
					}
					refresh();
				}
				
				
			}
		});
	}

	private void updateList() {
		sessions = api.getSessionList();
		Log.d("offLine", "List--sessions"+sessions );
		GotyeChatTarget target = new GotyeUser(fixName);
		if (sessions == null) {
			sessions = new ArrayList<GotyeChatTarget>();
			sessions.add(target);
		} else {
			sessions.add(0, target);
		}
		if (adapter == null) {
			adapter = new MessageListAdapter(this, sessions);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(sessions);
		}
	}

	private GotyeDelegate mDelegate = new GotyeDelegate() {

		@Override
		public void onDownloadMedia(int code, GotyeMedia media) {
			if (getActivity().isTaskRoot()) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	public void refresh() {
		updateList();
	}

	@Override
	public void onDestroy() {
		GotyeAPI.getInstance().removeListener(mDelegate);
		super.onDestroy();
	}

	private void setErrorTip(int code) {
		// 1 为已连接，-1 为连接中
		if (code == 1) {
			getView().findViewById(R.id.error_tip).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.error_tip).setVisibility(View.VISIBLE);
			if (code == -1) {
				getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.showText)).setText("连接中...");
				getView().findViewById(R.id.error_tip_icon).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.loading).setVisibility(View.GONE);
				((TextView) getView().findViewById(R.id.showText)).setText("未连接");
				getView().findViewById(R.id.error_tip_icon).setVisibility(View.VISIBLE);
			}
		}
	}

	private int dp2px(int dp) {
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}
	
	void DeletDiaLog(){
		deleteNews = new Dialog(getActivity(), R.style.dialog);
		View addView = View.inflate(getActivity(), R.layout.dialog_deletenews,
				null);
		tvOk = (TextView) addView.findViewById(R.id.tv_okdelete);
		
		
		//删除短语音
		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GotyeMessage message = api.getLastMessage(sessions.get(Cunt));
				// 通知列表或没有消息的会话没有最后一条信息
				if (message != null && message.getType() == GotyeMessageType.GotyeMessageTypeUserData) {
					String Username = (message.getSender().getId()) + "";
					File file = new File(YuYinCache.putFile(Username));
					/**
					 * 判断最后一条信息是否为语音，如果是删除相应的本地语音
					 */
					String[] children = file.list();
					if (children != null) {
						for (int i = 0; i < children.length; i++) {
							new File(file, children[i]).delete();
						}
					}
					file.delete();
			
				}
				api.clearMessages(sessions.get(Cunt));
				sessions.remove(Cunt);
				adapter.notifyDataSetChanged();
				deleteNews.dismiss();
			}
		});
		
		if (addView.getParent() != null) {
			((ViewGroup) addView.getParent()).removeView(addView);
		}
		deleteNews.setCanceledOnTouchOutside(true);// 点击Dialog外部时Dialog消失
		deleteNews.setContentView(addView);
		deleteNews.show();
		
		// 设置Window
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = deleteNews.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() / 1.5f); // 宽度
		lp.height = display.getHeight()/15; // 高度
		deleteNews.getWindow().setAttributes(lp);
	}
	
}
