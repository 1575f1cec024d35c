package com.obnorel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The user manual page. Its back button closes it.
 */
public class YYMusicManual extends Activity {
	View backButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manual);
		backButton = findViewById(R.id.manual_back);
		backButton.setOnClickListener(new BackButtonListener(this));
	}
}
