package com.obnorel;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The home-screen widget: the song's title and artist with play/pause and next buttons. The
 * running service draws it through performUpdate; a new widget asks the service for that with the
 * command "appwidgetupdate".
 */
public class YYMusicWidgetProvider extends AppWidgetProvider {

	String updateCommand() {
		return "appwidgetupdate";
	}

	int layout() {
		return R.layout.yymusic_widget;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		Intent intent = new Intent(YYMusicPlayService.SERVICECMD);
		intent.setPackage(context.getPackageName());
		intent.putExtra("command", updateCommand());
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.sendBroadcast(intent);
	}

	/**
	 * A button that sends the service one of its command actions.
	 */
	static PendingIntent command(Context context, String command) {
		Intent intent = new Intent(YYMusicPlayService.SERVICECMD + "." + command);
		intent.setClass(context, YYMusicPlayService.class);
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Fills in the views that only some layouts have.
	 */
	void addViews(YYMusicPlayService service, RemoteViews views) {
	}

	/**
	 * Draws the widgets appWidgetIds, or all of this provider's widgets when it is null.
	 */
	void performUpdate(YYMusicPlayService service, int[] appWidgetIds) {
		AppWidgetManager manager = AppWidgetManager.getInstance(service);
		if (manager == null) {
			return;
		}
		if (appWidgetIds == null) {
			appWidgetIds = manager.getAppWidgetIds(new ComponentName(service, getClass()));
		}
		if (appWidgetIds == null || appWidgetIds.length == 0) {
			return;
		}
		RemoteViews views = new RemoteViews(service.getPackageName(), layout());
		String title = service.getTitle();
		views.setTextViewText(R.id.widget_title,
				title != null ? title : service.getString(R.string.no_music));
		views.setTextViewText(R.id.widget_artist, service.getArtist());
		views.setImageViewResource(R.id.widget_play, service.isPlaying()
				? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		views.setOnClickPendingIntent(R.id.widget_play, command(service, "togglepause"));
		views.setOnClickPendingIntent(R.id.widget_next, command(service, "next"));
		addViews(service, views);
		manager.updateAppWidget(appWidgetIds, views);
	}
}
