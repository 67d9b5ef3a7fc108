/*
 * Shows a comma-separated list of image addresses as full-size pages in a dialog that can be
 * swiped left or right, with a row of dots marking the current page. onCreate splits the string,
 * counts the non-empty entries, adds one loader-backed image view per entry to a ViewFlipper and
 * draws the dots. Touches on the images and on the dialog go through one GestureDetector. Its
 * onFling callback flips pages and moves the shared index, which AddLine reads to enlarge the
 * active dot.
 */
package com.welrirel.sescopg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirel.sescopg.custom.GestureImageView;

public class PicDialog extends Dialog implements GestureDetector.OnGestureListener,View.OnTouchListener  {
	private String url = "";
	private ViewFlipper viewFlipper;
	private GestureDetector detector;
	/**
	 * count is the number of non-empty addresses, set once in onCreate. index is the current page,
	 * kept in 0..count-1.
	 */
	private int count = 0;
	private int index = 0;
	private LinearLayout line;
	RelativeLayout rel_pic;

	public PicDialog(Context context, int theme,String url) {
		super(context, theme);
		this.url = url;
	}

	public PicDialog(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic);
		detector = new GestureDetector(this);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		line = (LinearLayout)findViewById(R.id.line);
		rel_pic = (RelativeLayout)findViewById(R.id.rel_pic);
	
		try {
			String[] arrayPic = url.split(",");
			// count has to be final before any view is built, because addImageView reads it. For
			// example, "a,,b" splits into three items but gives a count of 2.
			count = 0;
			for (String item : arrayPic) {
				if (!TextUtils.isEmpty(item)) {
					count++;
				}
			}
			// 为每个非空地址添加ImageView
			for (String item : arrayPic) {
				if (!TextUtils.isEmpty(item)) {
					viewFlipper.addView(addImageView(item));
				}
			}
			AddLine(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实现ImageView
	 * 
	 * @param strurl
	 * @return
	 */
	private View addImageView(String strurl) {
		GestureImageView iv = new GestureImageView(this.getContext());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageLoader.getInstance().displayImage(strurl,iv,GlobalApplication.options);
		// With a single image no listener is attached, so swipes on the image itself do nothing.
		if (count > 1) {
			iv.setOnTouchListener(this);
		}
		return iv;
	}

	// 左右滑动时切换图片
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		boolean has = false;
		// A left swipe must travel more than 300 pixels to the left, with a horizontal velocity
		// above 200 pixels per second in either direction.
		if (arg0.getX() - arg1.getX() > 300 && Math.abs(arg2) > 200) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this
					.getContext(), R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this
					.getContext(), R.anim.push_left_out));
			viewFlipper.showNext();
			// This wraps the same way showNext wraps to the first child: with count 3, index 2
			// becomes 0.
			if (index < count - 1) {
				index = index + 1;
			} else {
				index = 0;
			}
			AddLine(index);
			has = true;
		} else if (arg1.getX() - arg0.getX() > 300 && Math.abs(arg2) > 200) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this
					.getContext(), R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this
					.getContext(), R.anim.push_right_out));
			viewFlipper.showPrevious();
			if (index > 0) {
				index = index - 1;
			} else {
				// Mirrors showPrevious wrapping from the first child to the last, so index 0
				// becomes count - 1.
				index = count - 1;
			}
			AddLine(index);
			has = true;
		}
		return has;
	}

	public void onLongPress(MotionEvent arg0) {
	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Image touches and dialog touches share the same detector, so a fling on either one flips
		// the page.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	private void AddLine(int index){
		// All the dots are rebuilt on each call. The active dot is drawn at size 10 and the others
		// at size 6.
		line.removeAllViews();
		for(int i = 0; i < count; i ++){
			TextView textView = new TextView(this.getContext());
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(lp);
			textView.setTextColor(Color.rgb(255, 255, 255));
			textView.setText("●");
			if(index == i){
				textView.setTextSize(10);
			}else{
				textView.setTextSize(6);
			}
			line.addView(textView);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
