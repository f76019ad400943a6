/*
 * Runs a number-drawing screen. A large circle spins through random numbers in a configured range,
 * and each click, by the user or by a timed self-click, stops it and records one number with no
 * repeats into up to twenty smaller ball views, until the configured ball count is reached. Three
 * runnables on one shared Handler drive it: one picks a fresh candidate every 100 ms, one writes
 * that candidate onto the spinning circle, and one clicks the circle after 5000 ms. The click
 * listener hands each pick to onBallPicked, which stores it, redraws the balls and schedules the
 * next spin, while a click on a full round resets it through checkRoundState. onStop cancels the
 * tasks and onStart posts them again.
 */
package xyz.obviren.numbergenerater;

import animation.AnimationStateListener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import xyz.obviren.numbergenerater.circleprogress.CircleProgressView;

public class MainActivity extends AppCompatActivity
{	
	/**
	 * One Handler serves every instance, so all tasks run on the looper it was bound to. The
	 * no-argument constructor binds it to the looper of the thread that loads the class.
	 */
	private static final Handler  handler            = new Handler();
	/**
	 * Keeps currentNumber fresh during a spin. Each run tries up to 100 random draws and keeps the
	 * first one not yet drawn, then reposts itself every 100 ms while the round is not full. If
	 * all 100 tries hit drawn numbers, currentNumber stays on a drawn value, and onBallPicked then
	 * rejects it as a duplicate.
	 */
	private static final class RandomPickTask implements Runnable
	{
		@Override
		public void run()
		{
			if (drawnNumbers == null)
			{
				return;
			}
			for (int i = 0; i < 100; i++)
			{
				currentNumber = randomInRange();
				if (!drawnNumbers.contains(currentNumber))
				{
					break;
				}
			}
			if (drawnNumbers.size() < ballCount)
			{                
				handler.postDelayed(this, 100);
			}
		}
	}

	/**
	 * Not static because it reads isSpinning. Each run writes currentNumber as the circle's text
	 * in the default colours. While isSpinning stays true it keeps the circle spinning and reposts
	 * itself every 100 ms; stopSpinning clears the flag and removes the pending run.
	 */
	private final class SpinTicker implements Runnable
	{
		@Override
		public void run()
		{
			if (mainCircle == null)
			{
				return;
			}
			if (drawnNumbers == null)
			{
				return;
			}
			if (drawnNumbers.size() >= ballCount)
			{
				return;
			}
			styleBall(mainCircle, true, currentNumber, -1, false, true);
			if (isSpinning)
			{
				mainCircle.spin();
				handler.postDelayed(this, 100);
			}
		}
	}

	/**
	 * Fires the circle's click listener as if the user tapped it. When the round is full, size
	 * equal to ballCount, that click reaches checkRoundState and starts a new round.
	 */
	private static final class AutoClickTask implements Runnable
	{
		@Override
		public void run()
		{
			if (mainCircle == null)
			{
				return;
			}
			if (drawnNumbers == null)
			{
				return;
			}
			if (drawnNumbers.size() <= ballCount)
			{
				mainCircle.performClick();
			}
		}
	}

	/**
	 * These fields are static so the static tasks read them and the drawn numbers survive
	 * recreate() and configuration changes. The layout reference is rebound by bindViews after
	 * each recreation and dropped in onDestroy.
	 */
	private static CircleProgressView mainCircle;
	/**
	 * The four rows that hold the balls. updateBallVisibility shows one row for up to five balls
	 * and one more row for each further five.
	 */
	private LinearLayout rowLayout1;
	private LinearLayout rowLayout2;
	private LinearLayout rowLayout3;
	private LinearLayout rowLayout4;
	/**
	 * Slot i displays entry i of drawnNumbers, and only the first ballCount slots are visible.
	 */
	private final CircleProgressView[] ballViews = new CircleProgressView[20];

	/**
	 * -1 means no candidate yet; updateBallVisibility writes the value to the circle only when it
	 * is not -1.
	 */
	private static int currentNumber = -1;
	private static ArrayList<Integer> drawnNumbers = new ArrayList<>();
	/**
	 * ballCount is the number of distinct numbers that make a full round; it and the range are
	 * read by loadPreferences.
	 */
	private static int ballCount;
	private static int minNumber;
	private static int maxNumber;
	private boolean instantMode;

	private RandomPickTask pickTask = new RandomPickTask();
	private SpinTicker spinTicker = new SpinTicker();
	private AutoClickTask autoClickTask = new AutoClickTask();
	/**
	 * Decides whether the ticker reposts itself. It is cleared by stopSpinning and by an
	 * instant-mode pick, and set again before each rescheduled spin.
	 */
	private boolean isSpinning = true;
	private boolean autoClickEnabled = false;

	/**
	 * recreate requests a new instance. This instance still rebinds its views and reposts the
	 * ticker and picker after 50 ms, plus the auto-click when enabled.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		recreate();
		bindViews();
		scheduleSpinTickerDelay(50);
		scheduleSpinDelay(50);
		if (autoClickEnabled)
		{
			scheduleAutoClick(5000);
		}
	}
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(2131492892);

		// instantiate variables        
		loadPreferences();
		bindViews();
		// drawnNumbers is static and can already hold numbers from an earlier instance. Only an
		// empty list starts spinning here; otherwise onStart continues the round through
		// resumeSpinning.
		if (drawnNumbers == null)
		{
			drawnNumbers = new ArrayList<>();
		}
		if (mainCircle != null)
		{
			if (drawnNumbers != null && drawnNumbers.size() <= 0)
			{
				isSpinning = true;
				if (!mainCircle.spinning)
				{
					mainCircle.spin();
				}  
				handler.post(pickTask);
				handler.post(spinTicker);
				if (autoClickEnabled)
				{
					scheduleAutoClick(5000);
				}
			}           
			mainCircle.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{                 
						if (drawnNumbers == null)
						{
							return;
						}						
						// A click on a full round resets it instead of drawing, e.g. six numbers
						// stored with ballCount 6.
						if (drawnNumbers.size() >= ballCount)
						{
							checkRoundState();
							return;
						}
						if (handler != null)
						{
							// Drops a pending auto-click so that the manual click and the timed
							// one do not both draw; onBallPicked schedules the next one when
							// needed.
							handler.removeCallbacks(autoClickTask);
						} 

						// In instant mode, a click while the circle is not spinning restarts
						// spinning. Any other click stops the spin and records currentNumber.
						if (instantMode && !mainCircle.spinning)
						{
							isSpinning = true;
							scheduleSpinDelay(100);
							scheduleSpinTickerDelay(500);                             
						}
						else
						{
							stopSpinning(); 
							// Without auto-click the pick is shown as text, in instant mode also
							// as the highlighted value. With auto-click the circle animates to the
							// number and is coloured by draw position: with 3 numbers already
							// stored, 3 % 7 + 1 gives colour set 4.
							if (!autoClickEnabled)
							{
								if (instantMode)
								{    
									mainCircle.setValue(currentNumber);
									styleBall(mainCircle, true, currentNumber, -1, true, true);
								}
								else
								{
									styleBall(mainCircle, true, currentNumber, -1, false, false);                                   
								}
							}
							else
							{
								mainCircle.setValueAnimated(currentNumber);
								styleBall(mainCircle, true, currentNumber, drawnNumbers.size() % 7 + 1, false, true);
							}
							onBallPicked();                          
						}
					}
				});
			// The listener only logs the start and end of a spin.
			mainCircle.setOnAnimationStateChangedListener(new AnimationStateListener(){

					@Override
					public void onStateChanged(animation.AnimationStatus state)
					{
						switch (state)
						{         
							case SPINNING:
								{
									Log.d("number_generater", "SPINNING");
									break;
								}
							case END_SPINNING:
								{
									Log.d("number_generater", "END_SPINNING");
									break;
								}
							default:
								break;
						}
					}
				});
		}
        new ads.StartupTask(this).execute();
        ads.AdBanner.load(this, findViewById(2131296336), false);
    }    
	
	// onCreateOptionsMenu() will be called after onCreate(Bundle).
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(2131623936, menu);
        return true;
    }
	
	// onCreateOptionsMenu() -> onOptionsItemSelected(MenuItem).
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
	{ 
        switch (item.getItemId())
		{
            case 2131296332:
				{
					new AlertDialog.Builder(this)
						.setTitle(2131886237)
						.setIcon(2131230894)
						.setMessage(getString(2131886159))
						.setPositiveButton(2131886362, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface di, int i)
							{
								// Before leaving for the preferences screen, every pending task is
								// removed and the drawn numbers are cleared, so the next instance
								// starts a fresh round with the new settings.
								handler.removeCallbacksAndMessages(null);
								Intent intentPreferences = new Intent();
								intentPreferences.setClass(MainActivity.this, PreferencesFromXml.class);
								intentPreferences.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intentPreferences);
								finish();
								if (drawnNumbers != null)
								{
									drawnNumbers.clear();
								}
								di.dismiss();
							}
						})
						.setNegativeButton(getString(2131886357),  new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface di, int i)
							{
								di.dismiss();
							}
						})
						.show();
					break;
				}	
			case 2131296549:
				{
					dialogs.AboutDialog.show(this);
					break;
				}	
			case 2131296550:
				{
					// Removes all pending tasks and drawn numbers, then finishes this activity and
					// every activity below it in the task.
					handler.removeCallbacksAndMessages(null);
					if (drawnNumbers != null)
					{
						drawnNumbers.clear();
					}
					System.gc();
					finish();
					finishAffinity();
					break;
				}	
			case 2131296551:
				{
					// Nothing is shared while no number has been drawn. A sorted copy is shared so
					// the stored order stays untouched. With min 1, max 49 and 6 balls, the
					// subject reads "Random number range: 1~49.(6 ball)" and the text adds a line
					// such as "[3, 12, 27]".
					if (drawnNumbers == null || drawnNumbers.size() <= 0)
					{
						return true;
					}
					ArrayList<Integer> sortedNumbers = new ArrayList<>(drawnNumbers);
					Collections.sort(sortedNumbers);
					if (sortedNumbers.size() <= 0)
					{
						return true;
					}                               
					String shareText = sortedNumbers.toString();
					if (shareText == null || shareText.trim().isEmpty())
					{
						return true;
					}
					String shareSubject = "Random number range: " + minNumber + "~" + maxNumber + ".(" + ballCount + " ball)";
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					String content = shareSubject + "\n" + shareText;
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
					shareIntent.putExtra(Intent.EXTRA_TEXT, content);
					startActivity(Intent.createChooser(shareIntent, "Share via"));
					break;
				}
			default:
				break;
        }
        // Every case that breaks out of the switch still passes the item to the superclass and
        // returns its result.
        return super.onOptionsItemSelected(item);
    }

	/**
	 * For a full round this stops the spin, resets the circle text to 0, clears the list and
	 * zeroes all twenty balls. In auto-click mode they get colour set 20 % 7 + 1 = 7. Because the
	 * list is then empty, spinning restarts with the picker at 100 ms, ahead of the ticker at 500
	 * ms.
	 */
	private void checkRoundState()
	{
		if (drawnNumbers.size() >= ballCount)
		{
			stopSpinning();
			if (!autoClickEnabled)
			{
				styleBall(mainCircle, true, 0, -1, false, false);
			}
			else
			{
				styleBall(mainCircle, true, 0, ballViews.length % 7 + 1, false, false);
			}
			drawnNumbers.clear();
			for (int i = 0; i < ballViews.length; i++)
			{
				if (!autoClickEnabled)
				{
					styleBall(ballViews[i], false, 0, -1, false, false);
				}
				else
				{
					styleBall(ballViews[i], false, 0, ballViews.length % 7 + 1, false, false);
				}
			}
		}
		if (drawnNumbers.size() <= 0)
		{
			isSpinning = true;
			scheduleSpinDelay(100);
			scheduleSpinTickerDelay(500);
			if (autoClickEnabled)
			{
				scheduleAutoClick(5000);
			}
		}
	}

	private static final int randomInRange()
	{
		// nextInt over the span gives 0..maxNumber-minNumber, each equally often, which is shifted
		// by minNumber. For min 1 and max 49 this gives 1..49. minNumber must not exceed maxNumber
		// or nextInt throws.
		return new Random().nextInt(maxNumber - minNumber + 1) + minNumber;
	}

	/**
	 * A duplicate stores nothing and restarts the spin after 100 ms so that a new candidate is
	 * drawn. The list is sorted only when the round fills, so a partial round keeps draw order and
	 * the final set shows in ascending order.
	 */
	private void onBallPicked()
	{
		if (drawnNumbers.contains(currentNumber))
		{
			Log.e("number_generater", " allnum.contains(" + currentNumber + ")");
			isSpinning = true;
			scheduleSpinDelay(100);
			scheduleSpinTickerDelay(100);
			return;
		}
		drawnNumbers.add(currentNumber);
		if (drawnNumbers.size() >= ballCount)
		{           
			Collections.sort(drawnNumbers);
		}  
		restoreBalls();

		// When the round is full, the circle animates to the last number and no spin is scheduled;
		// the next click resets the round.
		if (drawnNumbers.size() >= ballCount)
		{
			mainCircle.setValueAnimated(currentNumber);
		}
		else
		{
			if (!autoClickEnabled)
			{
				// Instant mode without auto-click stops on each pick and waits. The click listener
				// turns the next click into a new spin.
				if (instantMode)
				{
					mainCircle.setValueAnimated(currentNumber);
					isSpinning = false;
					handler.removeCallbacks(spinTicker);
					mainCircle.stopSpinning();
                    mainCircle.setSeekModeEnabled(false);
					return;
				}
			}
			else
			{
				// schedule the next automatic click
				scheduleAutoClick(5000);
			}
			// resume spinning after a delay
			isSpinning = true;
			// Both tasks wait 2000 ms, which keeps the picked number on show before spinning
			// resumes.
			scheduleSpinDelay(2000);
			scheduleSpinTickerDelay(2000);      
		}
	}

	/**
	 * Must run before styleBall touches ballViews, since it refreshes every view reference. It
	 * ends with updateBallVisibility, which needs mainCircle and all twenty balls bound.
	 */
	private void bindViews()
	{
		mainCircle = findViewById(2131296378);
		rowLayout1 = findViewById(2131296518);
		rowLayout2 = findViewById(2131296519);
		rowLayout3 = findViewById(2131296520);
		rowLayout4 = findViewById(2131296521);
		ballViews[0] = findViewById(2131296398);
		ballViews[1] = findViewById(2131296409);
		ballViews[2] = findViewById(2131296411);
        ballViews[3] = findViewById(2131296412);
        ballViews[4] = findViewById(2131296413);
        ballViews[5] = findViewById(2131296414);
        ballViews[6] = findViewById(2131296415);
        ballViews[7] = findViewById(2131296416);
        ballViews[8] = findViewById(2131296417);
		ballViews[9] = findViewById(2131296399);
        ballViews[10] = findViewById(2131296400);
        ballViews[11] = findViewById(2131296401);
        ballViews[12] = findViewById(2131296402);
        ballViews[13] = findViewById(2131296403);
        ballViews[14] = findViewById(2131296404);
        ballViews[15] = findViewById(2131296405);
        ballViews[16] = findViewById(2131296406);
		ballViews[17] = findViewById(2131296407);
        ballViews[18] = findViewById(2131296408);
        ballViews[19] = findViewById(2131296410);
		updateBallVisibility();
	}

	/**
	 * Numeric preferences are stored as strings and parsed, so a non-numeric value throws
	 * NumberFormatException; the defaults come from string resources. Auto-click defaults to on
	 * and instant mode to off. minNumber must not exceed maxNumber for randomInRange to work.
	 */
	private void loadPreferences()
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		maxNumber = Integer.parseInt(sharedPreferences.getString(getString(2131886327),
																 getString(2131886326)));
		minNumber = Integer.parseInt(sharedPreferences.getString(getString(2131886329),
																 getString(2131886328)));
		ballCount = Integer.parseInt(sharedPreferences.getString(getString(2131886191),
																 getString(2131886162)));    
		instantMode = sharedPreferences.getBoolean(getString(2131886193), false);
		autoClickEnabled = sharedPreferences.getBoolean(getString(2131886192), true);        
        updateSubtitle();
	}

	/**
	 * Reapplies the maximum and the current number, shows the first ballCount balls and trims
	 * drawn entries beyond them. For example, ballCount 5 with seven stored entries removes index
	 * 5 twice.
	 */
	private void updateBallVisibility()
	{
		applyMaxValue();
        if (currentNumber != -1)
        {
            mainCircle.setValue(currentNumber);           
        }
		for (int i = 0; i < ballViews.length; i++)
		{
			if (i < ballCount)
			{
				ballViews[i].setVisibility(View.VISIBLE);
			}
			else
			{
                while (drawnNumbers != null && drawnNumbers.size() > i)
                {
                    // Removes the entries from index i on for ball slots that are now hidden
                    // because ballCount shrank.
                    drawnNumbers.remove(i);
                }
				ballViews[i].setVisibility(View.INVISIBLE);
			}
			if (rowLayout1 != null && rowLayout2 != null && rowLayout3 != null && rowLayout4 != null)
			{
				// For example, ballCount 7 shows rows 1 and 2, and anything above 15 shows all
				// four. Each pass of the loop sets the same row states.
				if (ballCount <= 5)
				{
					rowLayout1.setVisibility(View.VISIBLE);
					rowLayout2.setVisibility(View.GONE);
					rowLayout3.setVisibility(View.GONE);
					rowLayout4.setVisibility(View.GONE);
				}
				else if (ballCount <= 10)
				{
					rowLayout1.setVisibility(View.VISIBLE);
					rowLayout2.setVisibility(View.VISIBLE);
					rowLayout3.setVisibility(View.GONE);
					rowLayout4.setVisibility(View.GONE);
				}
				else if (ballCount <= 15)
				{
					rowLayout1.setVisibility(View.VISIBLE);
					rowLayout2.setVisibility(View.VISIBLE);
					rowLayout3.setVisibility(View.VISIBLE);
					rowLayout4.setVisibility(View.GONE);
				}
				else
				{
					rowLayout1.setVisibility(View.VISIBLE);
					rowLayout2.setVisibility(View.VISIBLE);
					rowLayout3.setVisibility(View.VISIBLE);
					rowLayout4.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Called from onStart. For an unfinished round it posts the picker and ticker after 300 ms,
	 * starts the circle spinning and schedules the auto-click. The ticker is posted again at the
	 * end even for a full round, where it returns at once.
	 */
	private void resumeSpinning()
	{
		// apply preferences that may be changed earlier
		loadPreferences();
		if (drawnNumbers != null && drawnNumbers.size() < ballCount)
		{
            if (handler != null)
            {
                scheduleSpinDelay(300);           
                scheduleSpinTickerDelay(300); 
            }
			if (mainCircle != null && !mainCircle.spinning)
			{
				mainCircle.spin();
			}
			if (autoClickEnabled)
			{
				scheduleAutoClick(5000);
			}
		}
		scheduleSpinTickerDelay(300);
	}

	// colorSet 2..7 selects a colour set; any other value uses the default set
	private void styleBall(CircleProgressView ball, boolean setText, int number, int colorSet, boolean highlight, boolean animate)
	{
		if (ball == null)
		{
			return;
		}
		// setText true writes only the label and leaves the value arc. Otherwise the value moves,
		// animated or not. highlight applies the same colour resources as colour set 2.
		if (setText)
		{
			ball.setText("" + number);
		}
		else
		{
			if (animate)
			{
				ball.setValueAnimated(number);
			}
			else
			{
				ball.setValue(number);
			}
		}
		if (highlight)
		{
			ball.setRimColor(ContextCompat.getColor(this, 2131100585));
			ball.setTextColor(ContextCompat.getColor(this, 2131100577));
			ball.setSpinBarColor(ContextCompat.getColor(this, 2131100571));
			ball.setBarColor(ContextCompat.getColor(this, 2131100571));
		}
		else
		{
			switch (colorSet)
			{     
				case 2:
					{
						ball.setRimColor(ContextCompat.getColor(this, 2131100585));
						ball.setTextColor(ContextCompat.getColor(this, 2131100577));
						ball.setSpinBarColor(ContextCompat.getColor(this, 2131100571));
						ball.setBarColor(ContextCompat.getColor(this, 2131100571));
						break;
					}
				case 3:
					{
						ball.setRimColor(ContextCompat.getColor(this, 2131100586));
						ball.setTextColor(ContextCompat.getColor(this, 2131100578));
						ball.setSpinBarColor(ContextCompat.getColor(this, 2131100572));
						ball.setBarColor(ContextCompat.getColor(this, 2131100572));
						break;
					}
				case 4:
					{
						ball.setRimColor(ContextCompat.getColor(this, 2131100587));
						ball.setTextColor(ContextCompat.getColor(this, 2131100579));
						ball.setSpinBarColor(ContextCompat.getColor(this, 2131100573));
						ball.setBarColor(ContextCompat.getColor(this, 2131100573));
						break;
					}
				case 5:
					{
						ball.setRimColor(ContextCompat.getColor(this, 2131100588));
						ball.setTextColor(ContextCompat.getColor(this, 2131100580));
						ball.setSpinBarColor(ContextCompat.getColor(this, 2131100574));
						ball.setBarColor(ContextCompat.getColor(this, 2131100574));
						break;
					}
				case 6:
					{
						ball.setRimColor(ContextCompat.getColor(this, 2131100589));
						ball.setTextColor(ContextCompat.getColor(this, 2131100581));
						ball.setSpinBarColor(ContextCompat.getColor(this, 2131100575));
						ball.setBarColor(ContextCompat.getColor(this, 2131100575));
						break;
					}
				case 7:                   
					{
						ball.setRimColor(ContextCompat.getColor(this, 2131099897));
						ball.setTextColor(ContextCompat.getColor(this, 2131099822));
						ball.setSpinBarColor(ContextCompat.getColor(this, 2131100599));
						ball.setBarColor(ContextCompat.getColor(this, 2131100599));
						break;
					}
				default:
					{
						ball.setRimColor(ContextCompat.getColor(this, 2131100584));
						ball.setTextColor(ContextCompat.getColor(this, 2131100576));
						ball.setSpinBarColor(ContextCompat.getColor(this, 2131100570));
						ball.setBarColor(ContextCompat.getColor(this, 2131100570));
						break;
					}
			}
		}                 
	}

	/**
	 * Rebinds the views, then styles one ball per drawn number in list order. Without auto-click,
	 * the ball equal to currentNumber is highlighted and animated, and the others are coloured by
	 * number % 7: 9 gives set 2, and 14 gives 0, the default. With auto-click, colour follows
	 * position i % 7 + 1, so index 6 gets set 7.
	 */
	private void restoreBalls()
	{
		if (drawnNumbers != null && drawnNumbers.size() > 0)
		{
			bindViews();
			for (int i = 0; i < drawnNumbers.size(); i++)
			{
				if (!autoClickEnabled)
				{
					if (drawnNumbers.get(i) == currentNumber)
					{
						styleBall(ballViews[i], false, drawnNumbers.get(i), -1, true, true);
					}
					else
					{
						styleBall(ballViews[i], false, drawnNumbers.get(i), drawnNumbers.get(i) % 7, false, false);
					}
				}
				else
				{
					styleBall(ballViews[i], false, drawnNumbers.get(i), i % 7 + 1, false, false);
				}
			}
		}
	}

    /**
     * Expects mainCircle to be bound. A pending auto-click is left in place.
     */
    private void stopSpinning()
    {
		isSpinning = false;    
        handler.removeCallbacks(pickTask);
        handler.removeCallbacks(spinTicker);
        if (mainCircle.isSeekModeEnabled())
		{
			mainCircle.setSeekModeEnabled(false);
        }
		mainCircle.stopSpinning();

    }

	/**
	 * With min 1, max 49, 6 balls and auto-click, this gives "(1~49)6 ball.Auto-click." followed
	 * by a string resource.
	 */
	private void updateSubtitle()
	{
		String subTitle = "(" + minNumber + "~" + maxNumber + ")";
		subTitle += ballCount + " ball.";
		subTitle += ((autoClickEnabled) ? "Auto-click." : "");
		subTitle += getString(2131886113);
		getSupportActionBar().setSubtitle(subTitle);
	}

	/**
	 * Sets one maximum, maxNumber, on the circle and all twenty balls, so every value is measured
	 * against the same range.
	 */
	private void applyMaxValue()
	{
		mainCircle.setMaxValue(maxNumber);
		for (int i = 0; i < ballViews.length; i++)
		{
			ballViews[i].setMaxValue(maxNumber);
		}
	}

	private void scheduleAutoClick(int delay)
	{
		if (delay <= 0 || handler == null)
		{
			return;
		}
		// The post always uses 5000 ms. delay only decides whether to post at all. Removing before
		// posting keeps at most one auto-click pending.
		if (drawnNumbers.size() <= ballCount)
		{
			handler.removeCallbacks(autoClickTask);
			handler.postDelayed(autoClickTask, 5000);
		}
	}

	/**
	 * Removing before posting keeps at most one picker pending. A non-positive delay posts
	 * nothing.
	 */
	private void scheduleSpinDelay(int delay)
	{
		if (handler != null && pickTask != null && delay > 0)
		{
			handler.removeCallbacks(pickTask);
			handler.postDelayed(pickTask, delay);
		}
	}

	/**
	 * Works like scheduleSpinDelay for the ticker, recreating it first if it is null.
	 */
	private void scheduleSpinTickerDelay(int delay)
	{
		if (spinTicker == null)
		{
			spinTicker = new SpinTicker();
		}
		if (delay <= 0)
		{
			return;
		}
		handler.removeCallbacks(spinTicker);
		handler.postDelayed(spinTicker, delay);
	}

	/**
	 * Reloads preferences and recreates the activity so that settings changed on another screen
	 * reach a fresh layout.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		loadPreferences();
		recreate();
	}

	/**
	 * Redraws the stored numbers first, then resumes the spin that onStop cancelled.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		restoreBalls();
		resumeSpinning();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (handler != null)
		{
			// The spin tasks and the auto-click are cancelled here, and resumeSpinning posts them
			// again on start: the ticker of a stopped activity would otherwise keep restarting the
			// spin of the circle that its recreated successor shows, and the auto-click would go
			// on drawing in the background.
			handler.removeCallbacks(pickTask);
			handler.removeCallbacks(spinTicker);
			handler.removeCallbacks(autoClickTask);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The static circle is dropped, so it does not keep the destroyed activity alive.
		mainCircle = null;
	}
    /**
     * onPause and onResume only delegate; the tasks are stopped in onStop and resumed in onStart.
     */
    @Override
    protected void onPause()
	{
        super.onPause();
    }

    @Override
    protected void onResume()
	{
        super.onResume();
    }
}
