/*
 * On a list click, stores the chosen preset name in api.tempImpactString for ImpactApplyListener
 * to commit. It then at once sets each of the first api.bands equalizer bands through reflection,
 * using row which of mImpactBands.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.util.Log;

final class ImpactListener implements DialogInterface.OnClickListener {
  final YYMusicApi api;
  private final int[][] mImpactBands;

  ImpactListener(YYMusicApi api,int value[][]) {
    this.api = api;
    mImpactBands=value;
  }

  public final void onClick(DialogInterface dialog, int which) {
	  
	  switch(which)
	    {
	    default:
		    break;
	    case 0:
		  api.tempImpactString = api.COMMON;
		  break;
	    case 1:
		  api.tempImpactString = api.ROCK;
		  break;
	    case 2:
		  api.tempImpactString = api.POPULAR;
		  break;
	    case 3:
		  api.tempImpactString = api.POLKAS;
		  break;
	    case 4:
		  api.tempImpactString = api.BASS;
		  break;
	    case 5:
		  api.tempImpactString = api.VOICES;
		  break;
	    }

	    // band levels are given in percent of the equalizer's maximum
	    for (int m = 0; m < api.bands; m++) {
	    	try {
	    		// A failed setBandLevel call is printed and the loop goes on with the next band. A
	    		// level is maxEqualizer times the percentage divided by 100 and truncated, so 1500
	    		// and 60 give 900.
	    		YYMusicApi.equalizerClass.getMethod("setBandLevel", new Class[] { Short.TYPE, Short.TYPE}).invoke(YYMusicApi.equalizerObject, new Object[] {
	    			Short.valueOf((short) m),
	    			Short.valueOf((short) (api.maxEqualizer*mImpactBands[which][m]/100))
	    		});
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	
	    Log.i(getClass().getName(), "m="+m+"--value--"+ (api.maxEqualizer*mImpactBands[which][m]/100));

	    }
  }
}
