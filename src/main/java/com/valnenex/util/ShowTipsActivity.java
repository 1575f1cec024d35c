package com.valnenex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 起一个独立的Activity来提供toast，约1s后自动关闭
 * 
 */
public class ShowTipsActivity extends Activity implements Runnable {
	private boolean running = true;
	private long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		Bundle bundle = this.getIntent().getExtras();
		String msg = bundle.getString("tips");
		new Thread(this).start();
		startTime = System.currentTimeMillis();
		if (this != null) {
			Toast.makeText(this, msg, 2000).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			running = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void run() {
		while (running) {
			// 循环等待1s，然后关闭自身
			if (System.currentTimeMillis() - startTime > 1000) {
				running = false;
				finish();
			}
		}

	}
}
