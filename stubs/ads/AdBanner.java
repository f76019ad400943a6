package ads;

import android.app.Activity;
import android.widget.FrameLayout;

/** Stand-in for the ad service's banner, which this project does not rebuild: it leaves the frame empty. */
public class AdBanner
{
	public static void load(Activity activity, FrameLayout frame, boolean test)
	{
	}
}
