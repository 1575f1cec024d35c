/*
 * A dialog click listener that keeps the activity; its onClick body is empty, so a click runs
 * nothing here.
 */
package com.obnorel;

import android.content.DialogInterface;

final class BaseDismissListener implements DialogInterface.OnClickListener {
  final YYMusicBaseActivity activity;

  BaseDismissListener(YYMusicBaseActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {

  }
}
