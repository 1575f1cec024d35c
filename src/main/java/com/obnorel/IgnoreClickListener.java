/*
 * A dialog click listener with an empty onClick body, so clicking runs no code of its own.
 */
package com.obnorel;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
  final YYMusicApi api;

  IgnoreClickListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
  }
}
