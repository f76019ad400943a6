/*
 * Checks the ring on its own with native graphics: that spin state changes reach the listener once
 * each, and that the bar covers the right part of the ring.
 */
package xyz.obviren.numbergenerater.circleprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import animation.AnimationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleProgressViewTest
{
	/**
	 * Built without attributes. JUnit makes a new test instance for each method, so each test gets
	 * a fresh view.
	 */
	private final CircleProgressView view = new CircleProgressView(RuntimeEnvironment.getApplication(), null);

	@Test
	public void spinsFromGToHAndTellsItsListenerOnce()
	{
		List<AnimationStatus> heard = new ArrayList<>();
		view.setOnAnimationStateChangedListener(heard::add);
		view.spin();
		// The calls are doubled to show that only real changes reach the listener.
		view.spin();
		assertTrue(view.spinning);
		view.stopSpinning();
		view.stopSpinning();
		assertFalse(view.spinning);
		assertEquals(Arrays.asList(AnimationStatus.SPINNING, AnimationStatus.END_SPINNING), heard);
	}

	@Test
	public void drawsTheBarClockwiseFromTheTopOverValueOverMaxOfTheRing()
	{
		view.setRimColor(Color.GREEN);
		view.setBarColor(Color.RED);
		view.setMaxValue(4);
		view.setValue(1);
		view.layout(0, 0, 100, 100);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The ring's middle runs 45 px from the centre: these points lie at 45, 135 and 315 degrees.
		assertEquals(Color.RED, bitmap.getPixel(82, 18));
		assertEquals(Color.GREEN, bitmap.getPixel(82, 82));
		assertEquals(Color.GREEN, bitmap.getPixel(18, 18));
	}
}
