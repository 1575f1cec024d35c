/*
 * A click calls AppState.screen.reloadLayout, which drops the layout history and switches back to
 * the default layout when one is set.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ScanRestartListener implements DialogInterface.OnClickListener {
  final YYMusicBaseActivity activity;

  ScanRestartListener(YYMusicBaseActivity base) {
    this.activity = base;
  }

  public final void onClick(DialogInterface dialog, int which) {
    AppState.screen.reloadLayout();
  }
}
