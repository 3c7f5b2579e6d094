package com.lh.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate spinner of the loading dialog: a 270 degree arc that turns while spinning and is
 * not drawn otherwise.
 */
public class ProgressWheel extends View {

	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF barBounds = new RectF();
	private float barWidth;
	private int angle = 0;
	private boolean isSpinning = false;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		barWidth = 4 * getResources().getDisplayMetrics().density;
		barPaint.setColor(0xFF3DA5E0);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
	}

	public void spin() {
		isSpinning = true;
		invalidate();
	}

	public void stopSpinning() {
		isSpinning = false;
		angle = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isSpinning) {
			return;
		}
		barBounds.set(getPaddingLeft() + barWidth, getPaddingTop() + barWidth,
				getWidth() - getPaddingRight() - barWidth, getHeight() - getPaddingBottom() - barWidth);
		canvas.drawArc(barBounds, angle - 90, 270, false, barPaint);
		// Each frame turns the arc a little and asks for the next one.
		angle = (angle + 8) % 360;
		invalidate();
	}
}
