/*
 * Asks the server for the latest version on a background thread. Back on the UI thread, it saves
 * today's date as lastUseDate and shows an update dialog when the reply says one is needed.
 */
package com.obnorel;

import android.os.AsyncTask;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;

final class VersionCheckTask extends AsyncTask {
  final YYMusicMain activity;
  /**
   * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the background
   * work.
   */
  private HashMap result = null;
  
  VersionCheckTask(YYMusicMain yymusicmain) {
    super();
    activity = yymusicmain;
  }

  @Override
  protected final Object doInBackground(Object... aobj) {
    V5ProtocolClient v5protocolclient = new V5ProtocolClient();
    result = v5protocolclient.getLatestVersion(AppState.getAppVersion());
    Log.e("", "appOutOfVersion: " + result);
    // The return value is always true; onPostExecute reads the map field, not this value.
    return Boolean.valueOf(true);
  }

  @Override
  protected final void onPostExecute(Object obj) {
    String s1 = AppState.getTodayDate();
    AppState.putPreference("lastUseDate", s1);
    String s3;
    String s4;
    // An update is needed only when needupdate equals "true", ignoring case. A flush of "true"
    // then picks dialog 1200; any other or missing flush picks dialog 12, so flush "false" shows
    // 12.
    if (result.get("needupdate") != null && ((String)result.get("needupdate")).equalsIgnoreCase("true"))
    {
      s3 = ((String)result.get("flush"));
      s4 = null;
      if (s3 != null)
      {
        boolean flag = ((String)result.get("flush")).equalsIgnoreCase("true");
        s4 = null;
        if (flag)
           s4 = "true";
      }
      if (s4 != null)
        activity.showDialog(1200);
      else
      {
        activity.showDialog(12);
      }
    }
  }
}
