/*
 * Options-menu handler on the stage activity whose four items branch on the index clicked. Item 0
 * opens a different dialog depending on StagePager.currentPage. Item 1 opens the ringtone dialog.
 * Item 2 opens the now-playing list. Item 3 reveals the lyric delay control.
 */
package com.obnorel.stage;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnorel.AppState;
import com.obnorel.ui.Widget;

final class OptionsClickListener implements
		DialogInterface.OnClickListener {

	final YYMusicStage activity;

	OptionsClickListener(YYMusicStage stage) {
		this.activity = stage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// On pages 2 and 0, StagePager.musicId is filled with the current song before the
			// lyric or cover search dialog opens. Page 1 needs no id for dance selection.
			if (StagePager.currentPage == 2) {
				StagePager.musicId = AppState.getCurrentSongId();

				activity.showDialog(YYMusicStage.SEARCH_LYR_DIALOG);
			} else {
				if (StagePager.currentPage == 1) {
					activity.showDialog(YYMusicStage.SELECT_DANCE_DIALOG);
				} else if (StagePager.currentPage == 0) {
					StagePager.musicId = AppState.getCurrentSongId();

					activity.showDialog(YYMusicStage.SEARCH_COVER_DIALOG);
				}
			}
			break;
		case 1:
			activity.showDialog(YYMusicStage.CHANGERING_DIALOG);
			break;
		case 2:
			// 播放列表
			dialog.dismiss();
			Intent intent = new Intent("com.yiyun.yymusic.NOWPLAYING_LIST");
			// NEW_TASK lets the activity be started from AppState.context, which need not be an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppState.context.startActivity(intent);
			break;
		case 3:
			// 歌词延时
			if (StagePager.currentPage == 2 && !StageImageUtils.lyricDelayEditing) {
				StageImageUtils.lyricDelayEditing = true;
				// The player view holds the control, as confirmLyricDelayTime expects.
				Widget delayControl = YYMusicStage.playerView
						.findByName("OBNOREL_LYRIC_DELAY_CONTROL");
				// If the player view has no widget by that name, only the editing flag is set.
				if (delayControl != null) {
					delayControl.setVisible(true);
				}
			}
			break;
		}
	}
}
