/*
 * A dialog click listener holding a YYMusicApi; clicks do nothing because onClick is empty.
 */
package com.obnorel;

import android.content.DialogInterface;

final class SkipClickListener implements DialogInterface.OnClickListener {
  final YYMusicApi api;

  SkipClickListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
  }
}
