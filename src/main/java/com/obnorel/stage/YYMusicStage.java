/*
 * Runs the GL player screen. onResume inflates the player layout, plus a wizard overlay when the
 * current page's display flag is "1". drawGl renders these views and releaseViews recycles them,
 * both under the surfaceHolder lock, so onPause and onDestroy cannot free a view mid-draw.
 * onTouchEvent and onKeyDown route input to the open panel, an attached popup or the player view,
 * and taps on the page toggle StagePager auto-scroll. onCreateDialog builds the dialogs named by
 * the int constants, and payment results from their listeners come back on handler5. The playback
 * receiver lives from onStart to onStop.
 */
package com.obnorel.stage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obnorel.AppState;
import com.obnorel.R;
import com.obnorel.YYMusic;
import com.obnorel.YYMusicApi;
import com.obnorel.YYMusicScreen;
import com.obnorel.ui.CoverCarousel;
import com.obnorel.ui.LayoutInflater2;
import com.obnorel.ui.PathMenuScene;
import com.obnorel.ui.Widget;
import com.obnorel.sprite2.YYMusicglActivity;
import com.valnenex.jar.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class YYMusicStage extends YYMusicglActivity {

	/**
	 * Lock shared by drawGl and releaseViews. It is set in onCreate, and synchronizing on it while
	 * it is null throws NullPointerException.
	 */
	public static SurfaceHolder surfaceHolder = null;
	public static boolean wizardPending = false;
	/**
	 * Rebuilt on every resume and recycled on pause, so it is null between onPause and the next
	 * onResume.
	 */
	public static com.obnorel.ui.LayoutGroup playerView;
	public static com.obnorel.ui.LayoutGroup wizardView;
	/**
	 * Optional popup; while attached to playerView it gets the touches, and the back key removes
	 * and recycles it.
	 */
	public static PathMenuScene popupView;
	public Context baseContext = null;
    private BroadcastReceiver playbackReceiver = new PlaybackReceiver(this);
    private AlertDialog.Builder menuBuilder;
	public static YYMusicStage instance;

	/**
	 * Dialog ids passed to onCreateDialog and removeDialog.
	 */
	public static final int CHANGERING_DIALOG = 3;

	public static final int CHECK_DIALOG = 7;
	public static final int OPTIONS_DIALOG = 100;
    public static final int SELECT_DANCE_DIALOG = 101;

	public static final int SEARCH_COVER_DIALOG = 102;
    public static final int SEARCH_LYR_DIALOG = 103;

	public static final int PROMT_FEE_DIALOG = 1000;
	// recycles the player and wizard views
	private static void releaseViews()
	{
		// Held so that drawGl never draws a view that is being recycled.
		synchronized (surfaceHolder)
		{
			if (playerView != null)
			{
				playerView.recycle();
				playerView = null;
			}
			if (wizardView != null)
			{
				wizardView.recycle();
				wizardView = null;
			}
		}
	}

	/**
	 * Builds one map per downloaded-dance row, holding its name under "filename" and its path
	 * under "filepath". Only "filename" is shown in text1, and the path stays in each row's map.
	 * An empty cursor gives an empty list, and the cursor is closed here.
	 */
	private ListAdapter buildSongAdapter()
	{
		Cursor cursor = AppState.getDownloadedDanceCursor();
		String[] from = new String[] { "filename" };
		int[] to = new int[] { android.R.id.text1};
	     List<Map<String, String>> data =new ArrayList<Map<String, String>>();
	     cursor.moveToFirst();
	     while (!cursor.isAfterLast()) {

	      String filename = cursor.getString(cursor.getColumnIndex("name"));
	      String filepath = cursor.getString(cursor.getColumnIndex("filepath"));
	      Map<String, String> map = new HashMap<String, String>();
	      map.put("filename", filename);
	      map.put("filepath", filepath);
	      data.add(map);
	      //给名字集合添加元素
           cursor.moveToNext();
	     }
	     cursor.close();
		return new SimpleAdapter(this, data,android.R.layout.simple_list_item_1,from,to);
	}

	/**
	 * Returns null for unknown ids. The fee, dance and both search dialogs are shown while they
	 * are being built, not only created.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		AlertDialog.Builder builder;
		Context mContext = AppState.context;
		LayoutInflater inflater;
		View layout;
		switch(id) {
			case CHECK_DIALOG:
				dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.gocheck)
					.setPositiveButton(R.string.button_ok, new LogoutClickListener(this))
					.setNegativeButton(R.string.button_cancel, new DismissListener(this))
					.create();
				break;
			case CHANGERING_DIALOG:
				dialog = new AlertDialog.Builder(YYMusicStage.this).setTitle(R.string.set_ring).setItems(
								new String[] { mContext.getString(R.string.setringtone),
									mContext.getString(R.string.setalarmtone) },
									new PlayModeListener(this)
					).create();
				break;
	    	case PROMT_FEE_DIALOG:
	    		ProgressDialog pdlg = new ProgressDialog(this);
	            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            pdlg.setIcon(R.drawable.icon);
	            pdlg.setMessage(AppState.currentActivity.getString(R.string.fee_request_msg));
	            pdlg.setIndeterminate(false);
	            pdlg.setCancelable(false);
	            pdlg.show();
	    	   dialog = pdlg;
	    		break;
			case OPTIONS_DIALOG: {
				menuBuilder = new AlertDialog.Builder(this);
				// The first item depends on the page (0 album, 1 dance, 2 lyrics); items 1 and 2
				// are the same on every page, and the lyric page adds the lyric timing (item 3 of
				// OptionsClickListener). Any other page value gives an empty menu.
				String[] menuValues = new String[] {};
				if (StagePager.currentPage == 2){
					menuValues = new String[] {
							AppState.currentActivity.getString(R.string.search_lyr),
							AppState.currentActivity.getString(R.string.set_ring),
							AppState.currentActivity.getString(R.string.nowplayingsong),
							AppState.currentActivity.getString(R.string.lyric_delay) };
				}
				else if(StagePager.currentPage == 1) {
					menuValues = new String[] {
							AppState.currentActivity.getString(R.string.select_dance),
							AppState.currentActivity.getString(R.string.set_ring),
							AppState.currentActivity.getString(R.string.nowplayingsong) };
				}
				else if(StagePager.currentPage == 0) {
					menuValues = new String[] {
							AppState.currentActivity.getString(R.string.search_album),
							AppState.currentActivity.getString(R.string.set_ring),
							AppState.currentActivity.getString(R.string.nowplayingsong) };
				}

				menuBuilder.setItems(menuValues, new OptionsClickListener(this));
				dialog = menuBuilder.create();

			}
				break;
			case SELECT_DANCE_DIALOG:
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.select_dance);
				inflater = LayoutInflater.from(this);
				layout = inflater.inflate(R.layout.selectdancer, null);

				ListView content = (ListView) layout.findViewById(R.id.dancerinfo);
				ListAdapter adapter = buildSongAdapter();
				content.setAdapter(adapter);

				builder.setView(layout);
				content.setOnItemClickListener(new PlaylistItemClickListener(this, adapter));

				builder.setPositiveButton(R.string.getmore, new DanceListClickListener(this));

				builder.setNegativeButton(R.string.button_cancel,
						new CancelClickListener(this));
				dialog = builder.show();
				break;
			case SEARCH_COVER_DIALOG:
				builder = new AlertDialog.Builder(this);
				final View layout2 = getLayoutInflater().inflate(R.layout.searchcover, (ViewGroup)findViewById(R.id.dialog));
				final EditText ettitle=(EditText)layout2.findViewById(R.id.etmusicname);
				final EditText etsinger=(EditText)layout2.findViewById(R.id.etsingername);
				YYMusicApi.staticEventSP();
				// The fields are pre-filled with the now-playing title and artist.
				ettitle.setText(YYMusicApi.getNowPlayingTitle());
				etsinger.setText(YYMusicApi.getNowPlayingArtist());
				builder.setView(layout2);
				builder.setTitle(R.string.search_album);
				builder.setPositiveButton(R.string.button_ok,new SaveCoverClickListener(this, ettitle, etsinger));
				builder.setNegativeButton(
						R.string.button_cancel,
						new SearchAlbumCancelListener(this));
				dialog = builder.show();
				break;

		   case SEARCH_LYR_DIALOG:
				builder = new AlertDialog.Builder(this);
				// The lyrics dialog reuses the cover search layout and its field ids.
				final View searchlyrlayout = getLayoutInflater().inflate(R.layout.searchcover, (ViewGroup)findViewById(R.id.dialog));
				final EditText ettitle2=(EditText)searchlyrlayout.findViewById(R.id.etmusicname);
				final EditText etsinger2=(EditText)searchlyrlayout.findViewById(R.id.etsingername);
				YYMusicApi.staticEventSL();
				ettitle2.setText(YYMusicApi.getNowPlayingTitle());
				etsinger2.setText(YYMusicApi.getNowPlayingArtist());
				builder.setView(searchlyrlayout);
				builder.setTitle(R.string.search_lyr);
				builder.setPositiveButton(R.string.button_ok,new SearchLyricsOkListener(this, ettitle2,
						etsinger2));
				builder.setNegativeButton(
						R.string.button_cancel,
						new DismissRemoveListener(this));
				dialog = builder.show();
				break;
			default:
				dialog = null;
		}
		return dialog;
	}
    
	/**
	 * Releases the views before unbinding plugin services and letting the superclass tear down.
	 */
	@Override
	public void onDestroy()
	{
		releaseViews();
		PluginManager.getInstance().unbindServices();
		super.onDestroy();
	}

	/**
	 * Volume keys go to the player view when it exists. Menu toggles the open panel on the first
	 * press only, resets its animations when it opens, and is always consumed. On its first press,
	 * back drops the check, dance and search dialogs, then closes a visible panel, else removes
	 * and recycles the popup, else finishes the player UI and passes the key on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (playerView != null)
					return playerView.dispatchKeyEvent(keyCode, event);
				break;
			case KeyEvent.KEYCODE_MENU:
				if (event.getRepeatCount() == 0 && playerView != null && playerView.getActiveChild() != null)
				{
					playerView.showPanel(!playerView.isActiveVisible());	// toggle
					if (playerView.isActiveVisible())
						((com.obnorel.ui.LayoutGroup) playerView.getActiveChild()).resetAnimations();
				}
				return true;
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0)
				{
					removeDialog(CHECK_DIALOG);
					removeDialog(SELECT_DANCE_DIALOG);
					removeDialog(SEARCH_COVER_DIALOG);
					removeDialog(SEARCH_LYR_DIALOG);
					if (playerView != null && playerView.hasActiveChild() && playerView.isActiveVisible()) {
						playerView.showPanel(!playerView.isActiveVisible());
						return true;
					}
					else {
						if (playerView != null && popupView != null) {

							// The popup may not be attached, so it is removed only when found, but
							// it is recycled either way.
							final int idx = playerView.indexOfChild(popupView);
							if (idx >= 0)
								playerView.removeViewAt(idx);
							popupView.recycle();
							popupView = null;
							return true;
						}
						YYMusicApi.finishMusicPlayerUI();
					}
				}
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Turns off keep-screen-on when the always-light status is 1, re-enables auto-scroll, frees
	 * the views and calls the end event for the current page.
	 */
	@Override
	public void onPause()
	{
		if (YYMusicApi.getalwaysLightStatus() == 1)
			glView.setKeepScreenOn(false);
		StagePager.autoScrollEnabled = true;
		releaseViews();				// release player and wizard views
		if (StagePager.currentPage == 1)
		{
		    YYMusicApi.staticEventP1End();
		}else if (StagePager.currentPage == 0)
		{
		    YYMusicApi.staticEventP3End();
		}else if (StagePager.currentPage == 2)
		{
		    YYMusicApi.staticEventP2End();
		}
		super.onPause();
	}

	/**
	 * Inflates a fresh player layout from the app data directory at the full YYMusicScreen size.
	 * Then it sets instance, auto-scroll and keep-screen-on, and re-initialises PluginManager.
	 */
	@Override
	public void onResume()
	{	
		wizardPending = true;
		LayoutInflater2 inflater = new LayoutInflater2();

		// inflate player panel layout
		playerView = (com.obnorel.ui.LayoutGroup)inflater.inflate(AppState.appDataDir + "/player/player.xml", null, false);				
		playerView.measure(View.MeasureSpec.makeMeasureSpec(YYMusicScreen.screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(YYMusicScreen.screenHeight, View.MeasureSpec.EXACTLY));
		playerView.layout(0, 0, YYMusicScreen.screenWidth, YYMusicScreen.screenHeight);

		if (wizardPending)	{
			wizardPending = false;
			int page = StagePager.currentPage;
			// Each page shows its wizard only when its own display flag is "1". The wizard is
			// sized from AppState's screen size and added as a child only if it is not already
			// there.
			if ((page == 1 && YYMusicApi.isDisplayDance().equals("1")) || (page == 0 && YYMusicApi.isDisplayDisc().equals("1")) || (page == 2 && YYMusicApi.isDisplayLyric().equals("1"))) {
				String path = "";
				if (page == 1)
					path=AppState.appDataDir + "/player/wizard_dancer.xml";
				else if (page == 0)
					path=AppState.appDataDir + "/player/wizard_disc.xml";
				else if (page == 2)
					path=AppState.appDataDir + "/player/wizard_lyric.xml";
				wizardView = (com.obnorel.ui.LayoutGroup)inflater.inflate(path, null, false);
				wizardView.measure(View.MeasureSpec.makeMeasureSpec(AppState.screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(AppState.screenHeight, View.MeasureSpec.EXACTLY));
				wizardView.layout(0, 0, AppState.screenWidth, AppState.screenHeight);
				if (playerView != null && playerView.indexOfChild(wizardView) == -1)
					playerView.addView(wizardView);
			}
		}
		instance = this;
		StagePager.autoScrollEnabled = true;
		if (YYMusicApi.getalwaysLightStatus() == 1)
			glView.setKeepScreenOn(true);

		PluginManager.init(this);	// init PluginManager again

		super.onResume();
	}

	/**
	 * Listens for three player broadcasts until onStop unregisters the same receiver; the filter
	 * is copied into a new IntentFilter before registering.
	 */
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter f = new IntentFilter();
		f.addAction("com.yiyun.mgmusic.playstatechanged");
		f.addAction("com.yiyun.mgmusic.metachanged");
		f.addAction("com.yiyun.mgmusic.playbackcomplete");
		registerReceiver(playbackReceiver, new IntentFilter(f));
	}

	@Override
	public void onStop() {
		unregisterReceiver(playbackReceiver);
		super.onStop();
	}
	
	/**
	 * Returns false when no player view exists. An open panel gets the touches inside its bounds
	 * and is hidden by an up or cancel outside them. Otherwise an attached popup gets the event,
	 * and failing that the player view does, and the result of that dispatch is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		final int eventX = (int)event.getX();
		// Shifted by statusBarHeight so coordinates match the panel's space, as in CoverTouchView.
		final int eventY = (int)(event.getY() - StageImageUtils.statusBarHeight);

		// handle touches for player panel
		if (playerView == null)
			return false;
		
		if (playerView.isActiveVisible())
		{
			final com.obnorel.ui.Widget panel = playerView.getActiveChild();
			if (panel.getBounds().contains(eventX, eventY))
				((com.obnorel.ui.LayoutGroup)panel).dispatchTouchEvent(event);
			else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				panel.setVisible(false);
		}
		else if (popupView != null && playerView.indexOfChild(popupView) >= 0)
			popupView.dispatchTouchEvent(event);
		else if (playerView != null) {
			boolean dispatched = playerView.dispatchTouchEvent(event);
			// Touches on the volume control never count as taps.
			final Widget controlView = playerView.find("YYMUSIC_VOLUME_CONTROL");
			// Auto-scroll handling is skipped during a page switch, during lyric delay editing,
			// while a tap-play is pending, or outside pageBounds.
			if (StagePager.pageBounds != null && !StagePager.switching && !StageImageUtils.lyricDelayEditing && !CoverCarousel.tapPlayPending && StagePager.pageBounds.contains(eventX, eventY)) {				
				// A tap is an up with less than 15 px of movement on both axes that is not on the
				// volume control. It toggles auto-scroll. Any other touch in pageBounds during
				// auto-scroll only refreshes lastInteractionTime.
				if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(playerView.getDownX() - playerView.getUpX()) < 15 && Math.abs(playerView.getDownY() - playerView.getUpY()) < 15 && !controlView.hitTest(eventX, eventY)) {
					if (!StagePager.autoScrollOn) {
						StagePager.toggleAutoScroll();
					}
					else {
						if(StagePager.pageBounds.contains(eventX, eventY)){
							StagePager.toggleAutoScroll();
						}
					}
				}
				else {
					if(StagePager.autoScrollOn) {
						StagePager.lastInteractionTime = System.currentTimeMillis();
					}
				}
			}
			// Cleared after each player dispatch, so a pending tap-play suppresses the auto-scroll
			// check for this one event only.
			CoverCarousel.tapPlayPending = false;
			return dispatched;
		}
		// The panel and popup paths always report the event as handled.
		return true;
	}

	/**
	 * Draws the player view, then draws its active child again on top when that panel is open.
	 */
	@Override
	public final void drawGl(GL10 gl)
	{
		synchronized (surfaceHolder) {
			if (playerView != null) {
				playerView.draw(gl);
				if (playerView.isActiveVisible())
					playerView.getActiveChild().draw(gl);				
			}
		}
	}

	/**
	 * Receives the payment results posted by the search callbacks, which reach it through their
	 * listeners' stage field.
	 */
	Handler handler5 = new FeeResultHandler(this);
	/**
	 * Routes the volume keys to the music stream, records instance and the base context, takes the
	 * GL view's holder as the draw lock and registers with YYMusic.instance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		YYMusic.stageOpen = false;
		YYMusicStage.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		instance = this;
		baseContext = this.getBaseContext();
		surfaceHolder = glView.getHolder();
		YYMusic.instance.register(this);
	}
}
