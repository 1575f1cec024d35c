package com.obnorel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

/**
 * The feedback screen: the advice and a contact address go to the server.
 */
public class YYMusicAdviceActivity extends Activity {
	View backButton = null;
	EditText adviceEdit = null;
	EditText addressEdit = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advice);
		backButton = findViewById(R.id.advice_back);
		adviceEdit = (EditText) findViewById(R.id.advice_edit);
		addressEdit = (EditText) findViewById(R.id.address_edit);
		backButton.setOnClickListener(new AdviceBackListener(this));
		findViewById(R.id.advice_submit).setOnClickListener(new AdviceSubmitListener(this));
		addressEdit.addTextChangedListener(new AsciiOnlyWatcher(this));
	}
}
