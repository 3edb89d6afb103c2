package com.dratenix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单: a HorizontalScrollView over one row holding the menu (first child) and the content (second child).
 */
public class SlidingMenu extends HorizontalScrollView {
	public boolean isOpen;
	private int menuWidth;
	private boolean measured;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measured) {
			int screen = getResources().getDisplayMetrics().widthPixels;
			ViewGroup row = (ViewGroup) getChildAt(0);
			menuWidth = screen - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
			row.getChildAt(0).getLayoutParams().width = menuWidth;
			row.getChildAt(1).getLayoutParams().width = screen;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (getScrollX() > menuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(menuWidth, 0);
		isOpen = false;
	}
}
