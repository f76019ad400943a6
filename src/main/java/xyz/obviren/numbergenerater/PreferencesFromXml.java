package xyz.obviren.numbergenerater;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The settings screen: the values that MainActivity.loadPreferences reads, from res/xml/preferences.xml. */
public class PreferencesFromXml extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Each change here is saved to the default shared preferences, which the next main screen
		// reads.
		addPreferencesFromResource(R.xml.preferences);
	}
}
