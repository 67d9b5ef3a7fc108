/*
 * EditText that draws the normal text first and then adds a green hairline along its bottom edge.
 * The Paint is built once in the constructor, so onDraw allocates nothing.
 */
package com.welrirel.sescopg.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText{
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mPaint=new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.rgb(39, 174, 97));
	}
	private Paint mPaint;
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Using height-1 and width-1 keeps the line inside the view's bounds, so it is not
		// clipped.
		canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, mPaint);
	}
}
