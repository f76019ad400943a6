package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import xyz.obviren.numbergenerater.R;

/** The About dialog of the menu: the app's name, what it does and its version. */
public class AboutDialog
{
	public static void show(Context context)
	{
		// A null listener on the positive button just dismisses the dialog.
		new AlertDialog.Builder(context)
			.setTitle(R.string.app_name)
			.setMessage(R.string.about_message)
			.setPositiveButton(R.string.ok, null)
			.show();
	}
}
