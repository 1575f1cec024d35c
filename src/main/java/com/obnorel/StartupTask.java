/*
 * Runs the main activity's steps after start-up. It switches the tab page to its main layout,
 * resets music preferences after a version change, then either shows the first-use dialog or
 * starts a VersionCheckTask. Finally it clears YYMusic.starting.
 */
package com.obnorel;

final class StartupTask implements Runnable {
  final YYMusicMain activity;

  StartupTask(YYMusicMain yymusicmain) {
    activity = yymusicmain;
  }

  @Override
  public final void run() {
    // The tab page becomes the screen's first layout, in place of the start layout.
    if (activity.mainTabs != null) {
      activity.mainTabs.setDefaultLayout((new StringBuilder(String.valueOf(AppState.appDataDir)))
          .append("/main_tab.xml").toString());
      activity.mainTabs.reloadLayout();
    }

    String s = AppState.getPreferenceString("appversion", null);
    String s1 = AppState.getAppVersion();
    // The current version is saved before the comparison, so the reset runs once per change of
    // version. When no version was stored before, nothing is reset.
    AppState.putPreference("appversion", s1);
    // Stops playback before clearing the Music preferences.
    if (s != null && s1 != null && !s.equalsIgnoreCase(s1)) {
      YYMusicApi.musicStop();
      AppState.clearPreferences("Music");
    }
    // On first use, dialog 11 is shown and the version check is skipped for this start.
    if (AppState.getBooleanPreference("firstuse")) {
      activity.showDialog(11);
      AppState.disablePreference("firstuse");
    } else {
      String s2 = AppState.getTodayDate();
      // The version check starts only when getTodayDate returns a non-empty string.
      if (!s2.equalsIgnoreCase("")) {
        activity.versionTask = new VersionCheckTask(activity);
        activity.versionTask.execute(new Void[0]);
      }
    }
    YYMusic.starting = false;
  }
}
