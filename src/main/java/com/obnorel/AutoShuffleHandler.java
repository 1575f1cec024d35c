/*
 * On message 1, opens YYMusicMain with the autoshuffle extra at most once, using
 * MediaButtonIntentReceiver.launched as the shared guard. msg.obj must be a Context, and other
 * message codes are ignored.
 */
package com.obnorel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

// 自动随机播放处理器 - 处理shuffle消息，启动MainActivity
final class AutoShuffleHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {

			case 1: {
				if (!MediaButtonIntentReceiver.launched) {

					Context context = (Context) msg.obj;
					Intent intent = new Intent();
					intent.putExtra("autoshuffle", "true");
					intent.setClass(context, YYMusicMain.class);
					// 0x14000000 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP; the new-task
					// flag lets a non-activity Context start the screen.
					intent.setFlags(0x14000000);
					context.startActivity(intent);
					MediaButtonIntentReceiver.markLaunched();
				}
				break;
			}
		}
	}
}
