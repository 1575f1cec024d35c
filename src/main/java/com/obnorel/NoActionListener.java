/*
 * A dialog click listener holding the activity, whose empty onClick means a click triggers nothing
 * of its own.
 */
package com.obnorel;

import android.content.DialogInterface;

final class NoActionListener implements DialogInterface.OnClickListener {
  final YYMusicBaseActivity activity;

  NoActionListener(YYMusicBaseActivity base) {
    this.activity = base;
  }

  public final void onClick(DialogInterface dialog, int which) {

  }
}
