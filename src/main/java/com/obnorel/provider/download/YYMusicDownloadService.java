/*
 * Android service whose only behaviour is an onBind that returns null, which refuses binding.
 */
package com.obnorel.provider.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class YYMusicDownloadService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

}
