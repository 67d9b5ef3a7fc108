package com.welrirel.sescopg.custom.materialrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.angmarch.views.NiceInfo;
import org.angmarch.views.NiceSpinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.custom.SwipeMenu;
import com.welrirel.sescopg.custom.SwipeMenuCreator;
import com.welrirel.sescopg.custom.SwipeMenuItem;
import com.welrirel.sescopg.custom.SwipeMenuListView;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The rules of the shared views that screens rest on: spinner selection, swipe menu taps and
 * the refresh layout's pull, load-more and finish.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedViewRulesTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static NiceInfo info(String id, String name) {
		NiceInfo info = new NiceInfo();
		info.ID = id;
		info.Name = name;
		return info;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void drag(View view, float x1, float y1, float x2, float y2) {
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) / 5, y1 + (y2 - y1) / 5);
		touch(view, MotionEvent.ACTION_MOVE, x2, y2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}

	@Test
	public void niceSpinnerShowsPlaceholderUntilPickedAndSelectsByName() {
		final NiceSpinner spinner = new NiceSpinner(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(spinner);
		spinner.attachDataSource(Arrays.asList(info("", "请选择"), info("m1", "A"), info("m2", "B")));
		assertEquals("", spinner.getSelectedItem().ID);
		assertEquals("请选择", spinner.getText().toString());

		final List<String> seen = new ArrayList<String>();
		spinner.addOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				seen.add(spinner.getSelectedItem().ID);
			}
		});
		spinner.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ListView) popup.getContentView()).performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("m2"), seen);
		assertEquals("B", spinner.getText().toString());
		assertFalse(popup.isShowing());

		spinner.setSelectValue("A");
		assertEquals("m1", spinner.getSelectedItem().ID);
		spinner.setSelectValue("no such name");
		assertEquals("m1", spinner.getSelectedItem().ID);
		spinner.attachDataSource(Arrays.asList(info("", "请选择"), info("m3", "C")));
		assertEquals("", spinner.getSelectedItem().ID);
	}

	@Test
	public void swipeMenuTapReportsRowAndItemAndListFollowsCallersAdapter() {
		SwipeMenuListView list = new SwipeMenuListView(activity, Robolectric.buildAttributeSet().build());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b")));
		list.setAdapter(adapter);
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(activity);
				item.setWidth(100);
				item.setTitle("share");
				menu.addMenuItem(item);
			}
		});
		final int[] got = { -1, -1 };
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				got[0] = position;
				got[1] = index;
				return false;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup row = (ViewGroup) list.getChildAt(1);
		View menuView = row.getChildAt(1);
		assertEquals(100f, menuView.getTranslationX(), 0.1f);
		float y = row.getTop() + row.getHeight() / 2f;
		drag(list, 250, y, 50, y);
		assertEquals(0f, menuView.getTranslationX(), 0.1f);

		((ViewGroup) menuView).getChildAt(0).performClick();
		assertEquals(1, got[0]);
		assertEquals(0, got[1]);
		assertEquals(100f, menuView.getTranslationX(), 0.1f);
		assertEquals("b", list.getAdapter().getItem(1));

		adapter.add("c");
		assertEquals(3, list.getCount());
	}

	@Test
	public void refreshLayoutPullsRefreshLoadsMoreAndFinishes() {
		MaterialRefreshLayout refresh = new MaterialRefreshLayout(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.isLoadMore, "true").build());
		ListView child = new ListView(activity);
		child.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b")));
		refresh.addView(child);
		refresh.onFinishInflate();
		final List<String> events = new ArrayList<String>();
		refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout layout) {
				events.add("refresh");
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout layout) {
				events.add("more");
			}

			@Override
			public void onfinish() {
				events.add("finish");
			}
		});
		refresh.finishRefreshLoadMore();
		refresh.autoRefresh();
		assertEquals(Arrays.asList("finish"), events);
		activity.setContentView(refresh);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("finish", "refresh"), events);

		// No second refresh starts while one runs.
		drag(refresh, 100, 20, 100, 300);
		assertEquals(2, events.size());
		refresh.finishRefresh();
		assertEquals(0f, child.getTranslationY(), 0.1f);

		events.clear();
		drag(refresh, 100, 20, 100, 40);
		assertEquals(new ArrayList<String>(), events);
		drag(refresh, 100, 20, 100, 300);
		refresh.finishRefresh();
		drag(refresh, 100, 300, 100, 20);
		refresh.finishRefreshLoadMore();
		assertEquals(Arrays.asList("refresh", "finish", "more", "finish"), events);
	}
}
