/*
 * On a click, resets the screen through reloadLayout, which also clears the layout history stack
 * before showing the default layout.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ScanRescanListener implements DialogInterface.OnClickListener {
  final YYMusicBaseActivity activity;

  ScanRescanListener(YYMusicBaseActivity base) {
    this.activity = base;
  }

  public final void onClick(DialogInterface dialog, int which) {
    AppState.screen.reloadLayout();
  }
}
