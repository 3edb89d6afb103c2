/*
 * Wraps a caller's view in a Dialog sized as fractions of the screen and placed by gravity plus a
 * dp offset; showDialog returns it unshown, so the caller calls show().
 */
package com.dratenix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.yeno.R;

public class DialogUtils {
	
	Context context;
	View addView;
	double width,height;
	
	/**
	 * 
	 * @param context 上下文
	 * @param addView 添加的view
	 * @param width 要设置的宽度，乘以屏幕宽度  如0.8   80%屏幕宽度
	 * @param heigh 设置高度，同宽度
	 */
	public DialogUtils(Context context,View addView,double width,double heigh){
		this.context = context;
		this.addView = addView;
		this.width = width;
		height = heigh;
	}
	
	@SuppressWarnings({ "deprecation", "deprecation" })
	public Dialog showDialog(boolean type,int gravity,int x,int y){
		Dialog addDialog = new Dialog(context, R.style.dialog);
		// A view can have only one parent, so one still attached elsewhere is detached first,
		// letting it be reused.
		if (addView.getParent() != null){
			((ViewGroup) addView.getParent()).removeView(addView);
		}
		addDialog.setCanceledOnTouchOutside(type);
		addDialog.setContentView(addView);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		Display d = wm.getDefaultDisplay();

		WindowManager.LayoutParams l = addDialog.getWindow().getAttributes();
		// Width 0.8 on a 1080-pixel screen gives 864.
		l.width = (int) (d.getWidth() * width); 
		l.height = (int) (d.getHeight() * height);
		addDialog.getWindow().setGravity(gravity);  //设置dialog内容在屏幕的位置  上左下右  Gravity.BOTTOM
		// Offsets are dp: y 10 at density 3.0 gives 30.5, truncated to 30.
		l.y = (int) (y * context.getResources().getDisplayMetrics().density + 0.5f);
		l.x = (int) (x * context.getResources().getDisplayMetrics().density + 0.5f);
		addDialog.getWindow().setAttributes(l);
		return addDialog;
	}
}
