/*
 * A dialog click listener that keeps the activity; its onClick body is empty, so a click runs no
 * code here.
 */
package com.obnorel;

import android.content.DialogInterface;

final class KeepOpenListener implements DialogInterface.OnClickListener {
  final YYMusicBaseActivity activity;

  KeepOpenListener(YYMusicBaseActivity base) {
    this.activity = base;
  }

  public final void onClick(DialogInterface dialog, int which) {

  }
}
