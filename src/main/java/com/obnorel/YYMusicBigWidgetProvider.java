package com.obnorel;

import android.widget.RemoteViews;

/**
 * The large home-screen widget: the small one's views plus the album and a previous button; it
 * asks the service to draw it with the command "appwidgetupdateBig".
 */
public class YYMusicBigWidgetProvider extends YYMusicWidgetProvider {

	@Override
	String updateCommand() {
		return "appwidgetupdateBig";
	}

	@Override
	int layout() {
		return R.layout.yymusic_widget_big;
	}

	@Override
	void addViews(YYMusicPlayService service, RemoteViews views) {
		views.setTextViewText(R.id.widget_album, service.getAlbum());
		views.setOnClickPendingIntent(R.id.widget_prev, command(service, "previous"));
	}
}
