/*
 * Dialog that pages through five help images with a ViewPager and ends on an inflated closing page
 * whose button dismisses the dialog. The image views and the closing page are collected in one
 * list and handed to ViewListPagerAdapter.
 */
package com.welrirel.sescopg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welrirel.sescopg.custom.ViewListPagerAdapter;

import java.util.ArrayList;

/**
 * 使用帮助：帮助图片逐页滑动，最后一页点“开始使用”关闭
 */
public class Setting_Help extends Dialog {
	private ViewPager viewpager;
	private ArrayList<View> views;

	public Setting_Help(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		views = new ArrayList<View>();
		// Pages appear in this array's order; adding an id here adds an image page before the
		// closing page.
		int[] pics = { R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4, R.drawable.help5 };
		for (int pic : pics) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(pic);
			views.add(iv);
		}
		// Added after the loop, so the page with the close button is always the last one.
		View last = LayoutInflater.from(getContext()).inflate(R.layout.last_page, null);
		last.findViewById(R.id.btnsubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		views.add(last);
		viewpager.setAdapter(new ViewListPagerAdapter(views));
	}
}
