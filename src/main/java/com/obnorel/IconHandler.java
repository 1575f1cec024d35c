/*
 * Points a topic icon widget at a local image file when message 1 arrives, then redraws the
 * current screen.
 */
package com.obnorel;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class IconHandler extends Handler {
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			{
				HashMap item = (HashMap) msg.obj;
				int index = (Integer) item.get("index");
				String fileName = (String) item.get("fileName");
				// Index i maps to widget id topici, so index is expected to be from 0 to 9. For
				// example, index 3 selects topic3.
				String[] imageNames = 
					new String[] {
					"topic0",
					"topic1", 
					"topic2", 
					"topic3", 
					"topic4", 
					"topic5", 
					"topic6", 
					"topic7", 
					"topic8", 
					"topic9"
				};
				if (AppState.screen != null && AppState.screen.rootLayout != null) {
					com.obnorel.ui.Widget image = AppState.screen.rootLayout.find(imageNames[index]);
					// Nothing happens if no screen is shown or the id names a widget that is not
					// an image element.
					if (image != null && image instanceof com.obnorel.ui.ImageElement) {
						((com.obnorel.ui.ImageElement) image).setImageFile(fileName);
						AppState.screen.refreshLayout();
					}
				}
			}
			
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
}
