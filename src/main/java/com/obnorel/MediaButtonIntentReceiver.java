package com.obnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * Turns media button presses into the play service's commands. Holding the play button for more
 * than a second opens the main screen with "autoshuffle" through AutoShuffleHandler.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {
	private static final long LONG_PRESS_DELAY = 1000L;

	/**
	 * Set once the held button has opened the main screen, so it opens only once per hold.
	 */
	static boolean launched = false;
	private static boolean down = false;
	private static long lastClickTime = 0L;
	private static Handler handler = null;

	static void markLaunched() {
		launched = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			return;
		}
		String command = null;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			command = "togglepause";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			command = "next";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			command = "previous";
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			command = "stop";
			break;
		default:
			return;
		}
		if (handler == null) {
			handler = new AutoShuffleHandler();
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (down) {
				// Repeated downs of a held play button: after the delay the main screen opens.
				if ("togglepause".equals(command) && lastClickTime != 0L
						&& event.getEventTime() - lastClickTime > LONG_PRESS_DELAY) {
					handler.sendMessage(handler.obtainMessage(1, context));
				}
			} else if (event.getRepeatCount() == 0) {
				// ServiceCommandReceiver reads the command from the "command" extra.
				Intent i = new Intent(YYMusicPlayService.SERVICECMD);
				i.putExtra("command", command);
				i.setPackage(context.getPackageName());
				context.sendBroadcast(i);
				lastClickTime = event.getEventTime();
				launched = false;
				down = true;
			}
		} else {
			handler.removeMessages(1);
			down = false;
		}
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}
}
