/*
 * On a dialog click, derives a file name from the URL in SquareCache.lastMessage, starts the APK
 * download into the sdcardPath folder under that name and records it through
 * AppState.startSongDownload under SquareCache.pendingKey.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ApkDownloadListener implements DialogInterface.OnClickListener {
  final YYMusicBaseActivity activity;

  ApkDownloadListener(YYMusicBaseActivity base) {
    this.activity = base;
  }

  public final void onClick(DialogInterface dialog, int which) {
    String fileName = YYMusicApi
        .genFileNameByUrl(SquareCache.lastMessage);
    SquareCache.downloadApk(SquareCache.lastMessage, AppState.sdcardPath + "/"
        + fileName);
    AppState.startSongDownload(
        SquareCache.pendingKey,
        SquareCache.lastMessage,
        AppState.sdcardPath + "/"
        + fileName,
        "", "apk");
  }
}
