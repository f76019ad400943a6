/*
 * Draws a ring, a bar over value/max of it, a centred text and, while spinning, a 40-degree spin
 * bar, then sets the value from touches in seek mode. onSizeChanged must run before onDraw, since
 * it sets the ring rectangle and every stroke and text size from the view's shorter side. Setters
 * only store state and call invalidate, and onDraw reads that state back. spin and stopSpinning
 * start or cancel the shared spinAnimator, whose updates move spinAngle. Each of them tells the
 * listener of a real change of state.
 */
package xyz.obviren.numbergenerater.circleprogress;

import animation.AnimationStateListener;
import animation.AnimationStatus;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that shows its value as a bar from the top, clockwise, over value/max of the ring, a text
 * in the middle (the value as a whole number until a text is set), and a short spin bar that goes
 * round the ring while the view spins.
 */
public class CircleProgressView extends View
{
	/** True while the view spins. */
	public boolean spinning;

	private float maxValue = 100;
	private float value;
	/**
	 * When null, onDraw shows the value cut to a whole number instead, so 49.7 shows as "49".
	 */
	private String text;
	private boolean seekMode;
	/**
	 * The spin bar's start in degrees clockwise from the top, from 0 to 360. Only spinAnimator's
	 * updates write it.
	 */
	private float spinAngle;
	private AnimationStateListener listener;
	/**
	 * Null until the first setValueAnimated. It is kept so that a later setValue or
	 * setValueAnimated can cancel it before it writes over the new value.
	 */
	private ValueAnimator valueAnimator;
	/**
	 * Turns once a second at a steady speed and repeats until stopSpinning cancels it. Each frame
	 * it stores the angle and redraws.
	 */
	private final ValueAnimator spinAnimator = ValueAnimator.ofFloat(0, 360);
	private final RectF ring = new RectF();
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint spinBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStyle(Paint.Style.STROKE);
		spinBarPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setColor(Color.DKGRAY);
		spinBarPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		spinAnimator.setDuration(1000);
		spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
		spinAnimator.setInterpolator(new LinearInterpolator());
		spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					spinAngle = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
	}

	public void setMaxValue(float maxValue)
	{
		this.maxValue = maxValue;
		invalidate();
	}

	public void setValue(float value)
	{
		// Cancelling first stops a running animation from setting value again on its next frame
		// and undoing this call.
		if (valueAnimator != null)
		{
			valueAnimator.cancel();
		}
		this.value = value;
		invalidate();
	}

	public void setValueAnimated(float newValue)
	{
		if (valueAnimator != null)
		{
			valueAnimator.cancel();
		}
		// Starts from the value shown now, which may be partway through an earlier animation, so
		// the bar moves on without a jump.
		valueAnimator = ValueAnimator.ofFloat(value, newValue);
		valueAnimator.setDuration(400);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					value = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
		valueAnimator.start();
	}

	public void setText(String text)
	{
		this.text = text;
		invalidate();
	}

	public void setRimColor(int color)
	{
		rimPaint.setColor(color);
		invalidate();
	}

	public void setBarColor(int color)
	{
		barPaint.setColor(color);
		invalidate();
	}

	public void setSpinBarColor(int color)
	{
		spinBarPaint.setColor(color);
		invalidate();
	}

	public void setTextColor(int color)
	{
		textPaint.setColor(color);
		invalidate();
	}

	public void setOnAnimationStateChangedListener(AnimationStateListener listener)
	{
		this.listener = listener;
	}

	public void setSeekModeEnabled(boolean enabled)
	{
		seekMode = enabled;
	}

	/** Whether seek mode is on. */
	public boolean isSeekModeEnabled()
	{
		return seekMode;
	}

	/** Starts spinning. */
	public void spin()
	{
		// A second spin does nothing, so the animator is not restarted and the listener hears
		// SPINNING only once per start.
		if (spinning)
		{
			return;
		}
		spinning = true;
		spinAnimator.start();
		if (listener != null)
		{
			listener.onStateChanged(AnimationStatus.SPINNING);
		}
	}

	/** Stops spinning. */
	public void stopSpinning()
	{
		if (!spinning)
		{
			return;
		}
		spinning = false;
		spinAnimator.cancel();
		// Once cancelled, the animator no longer redraws the view, so this redraw is what removes
		// the spin bar.
		invalidate();
		if (listener != null)
		{
			listener.onStateChanged(AnimationStatus.END_SPINNING);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Inset by half the stroke so that the stroke's outer edge touches the view's shorter
		// side. For 100 by 100, the stroke is 10 and the ring runs from 5 to 95, a radius of 45.
		float size = Math.min(w, h);
		float stroke = size / 10;
		rimPaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		spinBarPaint.setStrokeWidth(stroke);
		textPaint.setTextSize(size / 3);
		ring.set((w - size + stroke) / 2, (h - size + stroke) / 2, (w + size - stroke) / 2, (h + size - stroke) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawArc(ring, 0, 360, false, rimPaint);
		// Canvas angles run clockwise from three o'clock, so -90 starts the bar at the top. For
		// value 1 and max 4 it sweeps 90 degrees, to three o'clock.
		canvas.drawArc(ring, -90, 360 * value / maxValue, false, barPaint);
		if (spinning)
		{
			canvas.drawArc(ring, spinAngle - 90, 40, false, spinBarPaint);
		}
		String shown = (text != null) ? text : "" + (int) value;
		// The ascent is negative and the descent positive, so lowering the baseline by minus half
		// their sum centres the glyphs on the ring's centre.
		canvas.drawText(shown, ring.centerX(), ring.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!seekMode)
		{
			return super.onTouchEvent(event);
		}
		// The angle of the touch, clockwise from the top, sets the value.
		double angle = Math.toDegrees(Math.atan2(event.getX() - ring.centerX(), ring.centerY() - event.getY()));
		// atan2 of (dx, -dy) measures clockwise from the top, so a touch to the left gives -90.
		// Adding 360 before the modulo maps that to 270, which is 75 when the max is 100.
		setValue((float) ((angle + 360) % 360 / 360 * maxValue));
		return true;
	}
}
