/*
 * A dialog click listener holding a YYMusicApi; its onClick body is empty, so clicks run nothing
 * here.
 */
package com.obnorel;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
  final YYMusicApi api;

  CloseClickListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
  }
}
