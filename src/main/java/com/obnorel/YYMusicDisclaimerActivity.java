package com.obnorel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the disclaimer that the server serves as featured resources. The download dialogs open it
 * from their underlined disclaimer link.
 */
public class YYMusicDisclaimerActivity extends Activity {
	/**
	 * The text of the last load; null when the load failed.
	 */
	static String disclaimerText = null;

	TextView disclaimerView = null;

	static void start(Activity activity) {
		activity.startActivity(new Intent(activity, YYMusicDisclaimerActivity.class));
	}

	/**
	 * Puts the loaded text on the screen; a failed load leaves the loading text.
	 */
	static void displayDisclaimer(YYMusicDisclaimerActivity activity) {
		if (disclaimerText != null && activity.disclaimerView != null) {
			activity.disclaimerView.setText(disclaimerText);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer);
		disclaimerView = (TextView) findViewById(R.id.disclaimer_text);
		findViewById(R.id.disclaimer_close).setOnClickListener(new DisclaimerCloseListener(this));
		new DisclaimerLoadTask(this).execute();
	}
}
