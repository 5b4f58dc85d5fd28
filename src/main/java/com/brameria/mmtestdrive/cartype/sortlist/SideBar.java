/*
 * Draws the 27 index labels A to Z and # in equal-height cells down the view, highlighting the
 * touched one. Touch handling maps the finger's y to a cell, reports a newly entered letter to the
 * listener and shows it in the optional TextView; on release or cancel it clears the highlight,
 * background and overlay.
 */
package com.brameria.mmtestdrive.cartype.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母索引条，触摸时回调所在字母并在 textView 中显示
 */
public class SideBar extends View {

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1;// 选中的字母
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12sp text, scaled with the user's font size through scaledDensity.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 触摸时显示当前字母的TextView
	 */
	public void setTextView(TextView textView) {
		this.mTextDialog = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Each label gets a 27th of the height; e.g. a 540 px view gives 20 px cells.
		float singleHeight = (float) getHeight() / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#ff6600") : Color.rgb(0x66, 0x66, 0x66));
			paint.setFakeBoldText(i == choose);
			float xPos = width / 2f - paint.measureText(b[i]) / 2;
			// The baseline sits half a text size below the cell middle, roughly centring the glyph
			// in its cell.
			float yPos = singleHeight * i + singleHeight / 2 + paint.getTextSize() / 2;
			canvas.drawText(b[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Cell under the finger: e.g. y 110 in a 540 px view gives 110/540*27 = 5.5, truncated to
		// 5, the letter F; results outside 0 to 26 are ignored below.
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			// Consumes the event so later moves of the same gesture keep arriving.
			return true;
		}
		setBackgroundColor(0x22000000);
		// Fires only when the cell changes, so dragging within one letter does not repeat the
		// callback.
		if (c != choose && c >= 0 && c < b.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 触摸的字母改变时回调
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
