/*
 * On a click, marks AppState as initialized, runs the update check and download, then shows dialog
 * 1300 on the activity, in that order.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ScanDialogListener implements DialogInterface.OnClickListener {
  final YYMusicBaseActivity activity;

  ScanDialogListener(YYMusicBaseActivity base) {
    this.activity = base;
  }

  public final void onClick(DialogInterface dialog, int which) {
    AppState.initialized = true; 
    AppState.checkUpdateAndDownload();
    activity.showDialog(1300);
  }
}
