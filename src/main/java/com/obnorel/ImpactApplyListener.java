/*
 * Commits the preset name that ImpactListener left in api.tempImpactString via
 * AppState.setSongImpact, then broadcasts the com.yiyun.mgmusic.metachanged intent.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.content.Intent;

final class ImpactApplyListener implements
    DialogInterface.OnClickListener {
  final YYMusicApi api;

  ImpactApplyListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
    AppState.setSongImpact(api.tempImpactString);
    Intent i = new Intent("com.yiyun.mgmusic.metachanged");
    AppState.context.sendBroadcast(i);
  }
}
