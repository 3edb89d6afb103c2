/*
 * Checks that the parenting screen loads six articles for the chosen month of life, and that the
 * age label follows either the pickers or a stored birthday. It also checks that the loading
 * dialog closes on a lost network and when no articles exist. chooseAge opens the time dialog and
 * drags both pickers with pick, and waitArticles waits on the pager adapter's list.
 */
package com.dratenix.ui;

import static com.dratenix.Host.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.dratenix.adapter.ParentingVpAdapter;
import com.dratenix.customview.PickerView;
import com.dratenix.databean.BabyData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.LoadingDialog;
import com.example.yeno.R;

import java.time.Instant;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParentingActivityTest {
	/** Drags the picker up by k rows. */
	private static void pick(PickerView v, int k) {
		// itemHeight is private, so it is read through reflection; the press lands k rows plus one
		// pixel down and the move to 0 drags up by that much, so 3 rows of 40 give 121 pixels.
		float h = ReflectionHelpers.getField(v, "itemHeight");
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, k * h + 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
	}

	/** Waits until all six pages are those of this month of life. */
	private static void waitArticles(ParentingActivity p, String month) throws Exception {
		List<String> pages = ((ParentingVpAdapter) ((ViewPager) p.findViewById(R.id.vp_parenting)).getAdapter()).dataList;
		// Six pages, all starting with the month's prefix; pages from an earlier month fail the
		// prefix test.
		waitFor("articles of " + month, () -> pages.size() == 6 && pages.stream().allMatch(s -> s.startsWith(month + "宝宝的")));
	}

	private static void chooseAge(ParentingActivity p, int age, int month) {
		p.findViewById(R.id.iv_timeshow).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The age picker sets years and the month picker sets months; the article month is 12 ×
		// age + month + 1, so 1 and 0 give 第13个月, and 2 and 11 give 第36个月.
		pick(d.findViewById(R.id.pickerview_age), age);
		pick(d.findViewById(R.id.pickerview_month), month);
		d.findViewById(R.id.bt_settime_ok).performClick();
	}

	@Test
	public void eachAgeAndMonthHasItsOwnArticles() throws Exception {
		server();
		LoadingDialog.setDiaLogNull();
		ParentingActivity p = Robolectric.buildActivity(ParentingActivity.class).setup().get();
		waitArticles(p, "第1个月");
		// With no stored baby, the screen starts on the first month.
		assertEquals("0岁1个月", text(p, R.id.iv_parenting_back));
		chooseAge(p, 0, 11);
		waitArticles(p, "第12个月");
		chooseAge(p, 1, 0);
		waitArticles(p, "第13个月");
		assertEquals("1岁0个月", text(p, R.id.iv_parenting_back));
		chooseAge(p, 2, 11);
		waitArticles(p, "第36个月");
		// born 2025-12-20, on 2026-12-12 the baby is 0岁11个月
		SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-12T04:00:00Z").toEpochMilli());
		BabyData b = new BabyData();
		b.setBirthday("2025-12-20");
		new DBManager(p).addbabyData(b);
		ParentingActivity q = Robolectric.buildActivity(ParentingActivity.class).setup().get();
		// 0 years 11 months picks 第12个月, by the same formula the pickers use.
		waitArticles(q, "第12个月");
		assertEquals("0岁11个月", text(q, R.id.iv_parenting_back));
		// on a lost network the loading dialog closes and a toast tells
		offline(true);
		chooseAge(q, 1, 5);
		waitToast("访问超时，请稍后再试");
		offline(false);
		// The toast alone is not enough: the loading dialog must also be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a child of 7 has no articles: the loading dialog still closes
		new DBManager(p).deleteDataBase();
		b.setBirthday("2019-1-1");
		new DBManager(p).addbabyData(b);
		ParentingActivity r = Robolectric.buildActivity(ParentingActivity.class).setup().get();
		// The label is waited for, since the age shows only after loading.
		waitFor("age", () -> text(r, R.id.iv_parenting_back).equals("7岁11个月"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
