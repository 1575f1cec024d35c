/*
 * Records a pending size choice: list positions 0 to 5 map in order to NOCONTROLS, MORESMALL,
 * SMALLFILE, MIDFILE, BIGFILE and MOREBIGFILE in api.fileSize, and any other position leaves the
 * field unchanged. Nothing is applied until FileSizeApplyListener runs.
 */
package com.obnorel;

import android.content.DialogInterface;

final class FileSizeListener implements DialogInterface.OnClickListener {
  final YYMusicApi api;

  FileSizeListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
    switch(which)
    {
    default:
	    break;
    case 0:
	  api.fileSize = api.NOCONTROLS;
	  break;
    case 1:
	  api.fileSize = api.MORESMALL;
	  break;
    case 2:
	  api.fileSize = api.SMALLFILE;
	  break;
    case 3:
	  api.fileSize = api.MIDFILE;
	  break;
    case 4:
	  api.fileSize = api.BIGFILE;
	  break;
    case 5:
	  api.fileSize = api.MOREBIGFILE;
	  break;
    }
  }
}
