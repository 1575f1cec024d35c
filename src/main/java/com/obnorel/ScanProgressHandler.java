/*
 * Turns scan progress messages into updates of the activity's scan dialog. While count is below
 * total it shows the message text. Once count reaches total and MediaScanThread.pendingCount has
 * reached checkedCount, it resets the scan thread, relabels the positive button OK and shows the
 * finished title with the music count.
 */
package com.obnorel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

final class ScanProgressHandler extends Handler {
  final YYMusicBaseActivity activity;

  ScanProgressHandler(YYMusicBaseActivity base) {
    this.activity = base;
  }

  @Override
  public final void handleMessage(Message msg) {
    // Bundle.getInt yields 0 for a missing key, so a message without total and count counts as
    // finished, since 0 >= 0.
    int max = msg.getData().getInt("total");
    int progress = msg.getData().getInt("count");
    int musicnum = msg.getData().getInt("musicnum");
    String message = msg.getData().getString("message");
    if (progress >= max) {
      // finish only once every checked directory has been scanned
      if (MediaScanThread.pendingCount < MediaScanThread.checkedCount) {
        return;
      } else {
        if (MediaScanThread.instance != null) {
          MediaScanThread.reset();
        }
        
        Button okButton = ((AlertDialog)this.activity.currentDialog).getButton(DialogInterface.BUTTON_POSITIVE);
		okButton.setText(R.string.button_ok);
		okButton.invalidate();
		
		this.activity.currentDialog.setTitle(R.string.scan_finished);
		TextView msgView = (TextView)this.activity.scanDialogView.findViewById(R.id.textView1);
		msgView.setText(this.activity.getString(R.string.scan_number, musicnum));
      }
    } else {
      TextView msgView = (TextView)this.activity.scanDialogView.findViewById(R.id.textView1);
      msgView.setText(message);
    }
  }
}
