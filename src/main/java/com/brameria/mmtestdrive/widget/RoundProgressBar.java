/*
 * Draws a ring with a progress arc that starts at twelve o'clock, configured from XML attributes,
 * and in STROKE style shows a centred percentage. The background ring, the text and the arc share
 * one Paint, whose style, width and colour are set again before each shape. setMax and setProgress
 * store a value and schedule a redraw.
 */
package com.brameria.mmtestdrive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brameria.mmtestdrive.R;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {

	/**
	 * Values of the style attribute: STROKE draws an open arc plus the text, and FILL draws a
	 * filled pie with no text.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default widths and text size are given in dp and multiplied by density.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_im_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_im_roundProgressColor, Color.rgb(0xff, 0x66, 0x00));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_im_roundWidth, 5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_im_textColor, Color.rgb(0xff, 0x66, 0x00));
		textSize = a.getDimension(R.styleable.RoundProgressBar_im_textSize, 15 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_im_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre and radius come from the width alone; the radius is inset by half the stroke so
		// the ring is not clipped at the edges.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		// Long multiplication avoids int overflow, and a max of 0 or less shows 0%; progress 37 of
		// max 200 gives 3700 / 200 = 18%.
		int percent = max > 0 ? (int) (progress * 100L / max) : 0;
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// x centres the text by its measured width; placing the baseline at centre plus half
			// the text size approximately centres it vertically.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		// The sweep is proportional, so 50 of 100 gives 180 degrees; -90 starts at the top, and
		// angles run clockwise.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter set to true closes the arc to the centre, giving a pie slice.
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}

	/**
	 * The stored progress is left as it is; setProgress clamps against whatever max is current
	 * when it runs.
	 */
	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	/**
	 * 设置进度，可在子线程调用
	 */
	public synchronized void setProgress(int progress) {
		// Clamped to 0..max, so 150 with a max of 100 stores 100; call setMax first when both
		// change.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
