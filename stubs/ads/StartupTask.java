package ads;

import android.app.Activity;

/** Stand-in for the ad service's start-up task, which this project does not rebuild: it does nothing. */
public class StartupTask
{
	public StartupTask(Activity activity)
	{
	}

	public void execute()
	{
	}
}
