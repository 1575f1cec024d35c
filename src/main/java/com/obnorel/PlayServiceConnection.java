/*
 * Reports the play-service connection to the main activity: onServiceConnected calls
 * onServiceReady on it, and onServiceDisconnected does nothing. The binder passed in is not handed
 * on.
 */
package com.obnorel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayServiceConnection implements ServiceConnection {
  final YYMusicMain activity;

  @Override
  public final void onServiceDisconnected(ComponentName componentname) {    
  }

  PlayServiceConnection(YYMusicMain yymusicmain) {
    activity = yymusicmain;
  }

  @Override
  public final void onServiceConnected(ComponentName componentname, IBinder binder) {
    activity.onServiceReady();
  }
}
