/*
 * Records a pending sleep-timer choice in api.sleepMinutes: positions 0 to 4 map to 0, 10, 30, 60
 * and 90 minutes, and any other position keeps the previous value.
 */
package com.obnorel;

import android.content.DialogInterface;

final class TempStringListener implements
    DialogInterface.OnClickListener {
  final YYMusicApi api;

  TempStringListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
    switch(which)
    {
    default:
	    break;
    case 0:
	  api.sleepMinutes=0;
	  break;
    case 1:
	  api.sleepMinutes=10;
	  break;
    case 2:
	  api.sleepMinutes=30;
	  break;
    case 3:
	  api.sleepMinutes=60;
	  break;
    case 4:
	  api.sleepMinutes=90;
    }
  }
}
