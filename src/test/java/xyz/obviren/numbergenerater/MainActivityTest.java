/*
 * Drives MainActivity with Robolectric as a user would and checks the results in the main looper's
 * app time. start writes the wanted settings to the default shared preferences before it builds
 * the activity, so the screen reads them as it starts. idle moves the looper's clock forward, and
 * drawn reads the activity's static drawnNumbers list through reflection. Because that list is
 * static and outlives each activity, every test must call start, so that exit can close the screen
 * and empty the list before the next test.
 */
package xyz.obviren.numbergenerater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import xyz.obviren.numbergenerater.circleprogress.CircleProgressView;

/** The jobs of the main screen, run as its user runs them, in app time. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Set by start and read by every helper. A test that starts twice leaves exit acting only on
	 * the last activity.
	 */
	private ActivityController<MainActivity> controller;

	/** Saves the settings given as pairs of key string id and value, then starts the main screen. */
	private MainActivity start(Object... settings)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// The arguments alternate between a string resource id and a value. An odd count fails
		// when the loop reads past the end.
		for (int i = 0; i < settings.length; i += 2)
		{
			String key = RuntimeEnvironment.getApplication().getString((Integer) settings[i]);
			// Only Boolean values are stored as booleans. Any other value is cast to String, so
			// numbers must be passed as text such as "1".
			if (settings[i + 1] instanceof Boolean)
			{
				editor.putBoolean(key, (Boolean) settings[i + 1]);
			}
			else
			{
				editor.putString(key, (String) settings[i + 1]);
			}
		}
		// Committed at once, before the activity is built, so its setup already sees these values.
		editor.commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** Exits, which drops the pending work and clears the draw that MainActivity keeps in static fields. */
	@After
	public void exit()
	{
		shadowOf(controller.get()).clickMenuItem(R.id.exit);
	}

	private static void idle(long millis)
	{
		// Runs every task due up to the new clock time, so the waits below cost no real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Clicks a button of the dialog shown last, which hands the click on through the looper after its next frame. */
	private static void clickDialogButton(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(100);
	}

	private CircleProgressView circle()
	{
		return controller.get().findViewById(R.id.circle);
	}

	private void tap()
	{
		circle().performClick();
	}

	private static List<Integer> drawn()
	{
		// A copy, so the list the test holds does not change with later draws and the test's own
		// sort leaves the activity's order as it is.
		return new ArrayList<>((List<Integer>) ReflectionHelpers.getStaticField(MainActivity.class, "drawnNumbers"));
	}

	private int visibility(int id)
	{
		return controller.get().findViewById(id).getVisibility();
	}

	private static void assertInRange(int min, int max, List<Integer> numbers)
	{
		for (int number : numbers)
		{
			assertTrue(number + " in " + min + "~" + max, number >= min && number <= max);
		}
	}

	@Test
	public void startSpinsThroughTheRangeAndShowsTheBallsTheSettingAsks()
	{
		MainActivity activity = start();
		// With no saved settings, the expected subtitle shows a range of 1 to 49, 6 balls and
		// auto-click on.
		assertEquals("(1~49)6 ball.Auto-click." + activity.getString(R.string.hint), activity.getSupportActionBar().getSubtitle());
		idle(300);
		List<Integer> shown = new ArrayList<>();
		// Takes ten samples of the text, 100 ms apart. More than one distinct value shows that the
		// number keeps changing while the ring spins.
		for (int i = 0; i < 10; i++)
		{
			idle(100);
			shown.add(Integer.valueOf((String) ReflectionHelpers.getField(circle(), "text")));
		}
		assertTrue(circle().spinning);
		assertTrue(new HashSet<>(shown).size() > 1);
		assertInRange(1, 49, shown);
		// With 6 balls, the second row shows and rows three and four are gone. Ball slots past the
		// sixth stay invisible, so they keep their space.
		assertEquals(View.VISIBLE, visibility(R.id.row2));
		assertEquals(View.GONE, visibility(R.id.row3));
		assertEquals(View.GONE, visibility(R.id.row4));
		assertEquals(View.VISIBLE, visibility(R.id.ball6));
		assertEquals(View.INVISIBLE, visibility(R.id.ball7));
		assertEquals(View.INVISIBLE, visibility(R.id.ball20));
	}

	@Test
	public void eachTapDrawsANewNumberUntilTheRoundIsFullAndSortedThenStartsAgain()
	{
		start(R.string.pref_auto_click_key, false);
		idle(500);
		// Each tap stops the spin at once and records one number. The spin comes back between 1900
		// and 2100 ms later, except after the sixth number, when the round is full.
		for (int i = 1; i <= 6; i++)
		{
			tap();
			assertFalse(circle().spinning);
			assertEquals(i, drawn().size());
			idle(1900);
			assertFalse(circle().spinning);
			idle(200);
			assertEquals(i < 6, circle().spinning);
		}
		List<Integer> numbers = drawn();
		// Removing duplicates and then sorting must give the same list, which proves the numbers
		// are distinct and in ascending order.
		List<Integer> sorted = new ArrayList<>(new HashSet<>(numbers));
		Collections.sort(sorted);
		assertEquals(sorted, numbers);
		assertInRange(1, 49, numbers);
		// A tap on a full round empties it, and the spin restarts within 600 ms.
		tap();
		assertTrue(drawn().isEmpty());
		idle(600);
		assertTrue(circle().spinning);
	}

	@Test
	public void aRepeatedNumberIsNotRecordedAndTheSpinGoesOn()
	{
		// Minimum and maximum are both 1, so the second draw can only repeat 1. The list stays
		// [1], and the spin goes on within 200 ms.
		start(R.string.pref_min_key, "1", R.string.pref_max_key, "1", R.string.pref_balls_key, "2", R.string.pref_auto_click_key, false);
		idle(500);
		tap();
		idle(2100);
		tap();
		assertEquals(Collections.singletonList(1), drawn());
		idle(200);
		assertTrue(circle().spinning);
	}

	@Test
	public void aRangeFromZeroCanDrawItsMaximum()
	{
		// With the range 0 to 1 and 2 balls, both ends must come up, which shows that the maximum
		// is included.
		start(R.string.pref_min_key, "0", R.string.pref_max_key, "1", R.string.pref_balls_key, "2", R.string.pref_auto_click_key, false);
		idle(500);
		tap();
		idle(2100);
		tap();
		assertEquals(Arrays.asList(0, 1), drawn());
	}

	@Test
	public void autoClickWaitsWhileTheScreenIsStoppedAndGoesOnAfterIt()
	{
		start();
		// Ten seconds while stopped bring no draw. After resuming, the first draw comes between
		// 4800 and 5200 ms, so the wait counts from the resume.
		controller.pause().stop();
		idle(10000);
		assertTrue(drawn().isEmpty());
		controller.restart().start().resume();
		idle(4800);
		assertTrue(drawn().isEmpty());
		idle(400);
		assertEquals(1, drawn().size());
	}

	@Test
	public void autoClickDrawsEveryFiveSecondsUntilTheRoundIsFull()
	{
		// Taken before start so that the wait below ends 4.8 s after launch, whatever time setup
		// used. One draw comes by 5.2 s, and 25 s more fill the six balls at one per five seconds.
		// After that, 20 s more add nothing and the ring stays still.
		long launched = SystemClock.uptimeMillis();
		start();
		idle(launched + 4800 - SystemClock.uptimeMillis());
		assertTrue(drawn().isEmpty());
		idle(400);
		assertEquals(1, drawn().size());
		idle(25000);
		assertEquals(6, drawn().size());
		idle(20000);
		assertEquals(6, drawn().size());
		assertFalse(circle().spinning);
	}

	@Test
	public void instantModeStopsAtOnceUntilTheNextTap()
	{
		// In instant mode, a tap stops the spin and draws at once. The spin does not resume by
		// itself, the next tap only restarts it, and the tap after that draws the second number.
		start(R.string.pref_instant_key, true, R.string.pref_auto_click_key, false);
		idle(500);
		tap();
		assertFalse(circle().spinning);
		assertEquals(1, drawn().size());
		idle(3000);
		assertFalse(circle().spinning);
		tap();
		idle(600);
		assertTrue(circle().spinning);
		assertEquals(1, drawn().size());
		tap();
		assertEquals(2, drawn().size());
	}

	@Test
	public void settingsAsksThenOpensTheSettingsScreenWhoseValuesTheNextMainScreenUses()
	{
		MainActivity activity = start();
		idle(500);
		tap();
		// Cancelling the question keeps both the screen and the draw. Confirming it closes the
		// screen, empties the draw and opens the settings screen.
		shadowOf(activity).clickMenuItem(R.id.settings);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertEquals(1, drawn().size());

		shadowOf(activity).clickMenuItem(R.id.settings);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertTrue(drawn().isEmpty());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreferencesFromXml.class.getName(), started.getComponent().getClassName());

		// The preference setters save their values to the same default preferences. The next
		// start, given no pairs, therefore reads 10 to 20, 12 balls and auto-click off.
		PreferencesFromXml settings = Robolectric.buildActivity(PreferencesFromXml.class, started).setup().get();
		((EditTextPreference) settings.findPreference(settings.getString(R.string.pref_min_key))).setText("10");
		((EditTextPreference) settings.findPreference(settings.getString(R.string.pref_max_key))).setText("20");
		((ListPreference) settings.findPreference(settings.getString(R.string.pref_balls_key))).setValue("12");
		((CheckBoxPreference) settings.findPreference(settings.getString(R.string.pref_auto_click_key))).setChecked(false);
		assertFalse(((CheckBoxPreference) settings.findPreference(settings.getString(R.string.pref_instant_key))).isChecked());

		MainActivity next = start();
		assertEquals("(10~20)12 ball." + next.getString(R.string.hint), next.getSupportActionBar().getSubtitle());
		assertEquals(View.VISIBLE, visibility(R.id.row3));
		assertEquals(View.GONE, visibility(R.id.row4));
		assertEquals(View.VISIBLE, visibility(R.id.ball12));
		assertEquals(View.INVISIBLE, visibility(R.id.ball13));
		idle(500);
		tap();
		assertEquals(1, drawn().size());
		assertInRange(10, 20, drawn());
	}

	@Test
	public void aboutShowsTheAboutDialog()
	{
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
	}

	@Test
	public void shareSendsTheRangeAndTheSortedNumbersOnlyOnceSomeAreDrawn()
	{
		MainActivity activity = start(R.string.pref_auto_click_key, false);
		// With nothing drawn, share starts no activity.
		shadowOf(activity).clickMenuItem(R.id.share);
		assertNull(shadowOf(activity).getNextStartedActivity());
		idle(500);
		for (int i = 0; i < 3; i++)
		{
			tap();
			idle(2100);
		}
		List<Integer> sorted = drawn();
		Collections.sort(sorted);
		shadowOf(activity).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String subject = "Random number range: 1~49.(6 ball)";
		assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The expected text is the subject, a new line, then the list's toString, such as "[3, 17,
		// 42]".
		assertEquals(subject + "\n" + sorted, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void exitDropsThePendingWorkClearsTheDrawAndCloses()
	{
		MainActivity activity = start();
		idle(500);
		tap();
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
		assertTrue(drawn().isEmpty());
		// No draw appears even after ten more seconds, which shows that exit removed the pending
		// auto-click work.
		idle(10000);
		assertTrue(drawn().isEmpty());
	}

	@Test
	public void rotationRecreatesTheScreenWithTheNumbersDrawnSoFar()
	{
		MainActivity activity = start(R.string.pref_auto_click_key, false);
		idle(500);
		tap();
		idle(2100);
		tap();
		List<Integer> numbers = drawn();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The rebuilt activity keeps the two numbers, because they live in the static list.
		// Spinning resumes, and the next tap adds the third number.
		controller.configurationChange(landscape);
		idle(2100);
		assertNotSame(activity, controller.get());
		assertEquals(numbers, drawn());
		assertTrue(circle().spinning);
		tap();
		assertEquals(3, drawn().size());
		idle(300);
		assertFalse(circle().spinning);
	}
}
