/*
 * Reacts to storage being ejected or mounted. On eject it saves the queue, calls
 * disableQueueSaving and closes files on external storage. On mount it records the card's volume
 * id, reloads the queue and broadcasts queue and metadata changes.
 */
package com.obnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaMountReceiver extends BroadcastReceiver {
	final YYMusicPlayService service;

	MediaMountReceiver(YYMusicPlayService play) {
		service = play;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_EJECT)) {

			// saveQueue runs before disableQueueSaving so the current queue is written first.
			service.saveQueue();
			service.disableQueueSaving();
			intent.getData().getPath();
			service.closeExternalStorageFiles();

		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {

			service.mediaMountedCount++;
			service.cardId = FileUtils.getFatVolumeId(intent.getData().getPath());
			service.reloadQueue();
			service.notifyChange("com.yiyun.mgmusic.queuechanged");
			service.notifyChange("com.yiyun.mgmusic.metachanged");
		}
	}
};
