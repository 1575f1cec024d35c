/*
 * Updates the media scan dialog from progress messages whose data bundle carries total, count,
 * musicnum and message. While count is below total, the dialog shows the message text. Once count
 * reaches total and MediaScanThread.pendingCount has reached checkedCount, it resets the scan
 * thread and turns the dialog into a finished summary.
 */
package com.obnorel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

final class ScanProgressHandler2 extends Handler {
	final YYMusicScanActivity activity;

	ScanProgressHandler2(YYMusicScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int sum = msg.getData().getInt("total");
		int count = msg.getData().getInt("count");
		int musicnum = msg.getData().getInt("musicnum");
		String message = msg.getData().getString("message");

		// Missing bundle keys read as 0, so a message with neither count nor total counts as
		// finished.
		if (count >= sum) {
			// When count has reached total but pendingCount is still below checkedCount, the
			// message changes nothing.
			if (MediaScanThread.pendingCount >= MediaScanThread.checkedCount) {
				final AlertDialog dialog = (AlertDialog) activity.scanDialog;
				// 如果扫描线程存在则重置
				if (MediaScanThread.instance != null) {
					MediaScanThread.instance.reset();
				}
				Button button = dialog.getButton(DialogInterface.BUTTON1);
				button.setText(R.string.button_ok);
				button.invalidate();

				activity.scanDialog.setTitle(R.string.scan_over);

				TextView textView = (TextView) activity.dialogView
						.findViewById(R.id.textView1);
				textView.setText(AppState.context
						.getString(R.string.add_some_songs, musicnum));
			}
		} else {
			TextView textView = (TextView) activity.dialogView
					.findViewById(R.id.textView1);
			textView.setText(message);
		}
	}
};
