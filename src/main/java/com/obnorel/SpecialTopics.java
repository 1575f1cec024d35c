/*
 * Holds the shared selection state for a two-level topic browser and the song pages under each
 * topic, all in static fields used by the UI and the loaders. Topics live in special_topics
 * (ismore 0 for the first level, 1 for the second). Songs live in special_topics_songs, keyed by
 * date, parent topic _id and pageno. Each load method first counts today's rows and starts a
 * network task only when none exist and the device is online; when offline it shows dialog 117. A
 * topic must be selected before loadSongs, getCurrentSong or getCurrentTopicTitle, because they
 * filter on currentTopicId and songPageNo.
 */
package com.obnorel;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * 专题、特辑音乐处理函数
 * 
 * 分两级菜单：
 * 1、一级：专题、特辑等主题标题
 * 2、二级：每一个一级主题中的歌曲列表
 * 
 */
public final class SpecialTopics {
	
	// 一级菜单加载异步任务（取音乐标题列表）
	static TopicsLoadTask topicTask = null;
	
	//下载图标专用的线程
	private static IconLoadThread iconThread = null;
	
	/**
	 * 一级主题列表中，被选中的项目在查询cursor中的索引
	 */
	public static int level1Index = 0;
	
	/**
	 * 当前选中的主题的主键对应的 id值。 
	 */
	public static int currentTopicId = 0;

	/**
	 * 当前选中的主题的id。
	 */
	public static String currentTopicContentId = "";
	
	/**
	 * 一级主题总页数
	 */
	public static int level1PageCount = 1;
	
	/**
	 * 二级主题列表中，被选中的项目在查询cursor中的索引
	 */
	public static int level2Index = 0;
	
	// 二级菜单加载异步任务（取音乐标题列表）
	private static MoreTopicsLoadTask moreTask = null;
	
	
	/**
	 * 子菜单（歌曲列表）被选中的项目在cursor中的index，默认为0（第一项）
	 */
	public static int songIndex = 0;
	
	
	/**
	 * 子菜单当前页码
	 */
	public static int songPageNo = 1;
	
	
	/**
	 * Kept so cancelSubMenuTask and cancelTasks can stop the song-page fetch in progress.
	 */
	private static SubMenuLoadTask subMenuTask = null;
	
	// 用于加载专题icon的handler，work thread传过来的消息，处理图片加载和更新专题主界面的icon.
	static Handler iconHandler = new IconHandler();
	
	
	/** 
	 * 当用户往特辑菜单下添加歌曲时，用此handler处理工作线程抓取的多首歌曲功能
	 */
	static Handler songHandler = new SongInsertHandler();
	
	/**
	 * 取消专题相关的异步加载任务及待处理的消息。
	 */
	public static void cancelTasks() {
		// Nulling topicTask matters, because loadLevel1Topics starts a new fetch only while it is
		// null.
		if (topicTask != null) {
			topicTask.cancel(true);
			topicTask = null;
		}
		
		if (iconThread != null) {
			iconThread.cancel();
			iconThread = null;
		}
		
		if (moreTask != null) {
			moreTask.cancel(true);
			moreTask = null;
		}
		
		if (subMenuTask != null) {
			subMenuTask.cancel(true);
			subMenuTask = null;
		}
		// Dropping queued messages keeps icon updates and song inserts already posted by a loader
		// from running after cancellation.
		iconHandler.removeMessages(1);
		songHandler.removeMessages(100);
	}
	
	/**
	 * 用户在一级主题中，选中某个主题
	 * @param index
	 */
	public static void selectLevel1Topic(int index) {
		level1Index = index;
		// A newly chosen topic always starts on its first song page.
		songPageNo = 1;
		String date = AppState.getTodayDate();
		Uri topicsUri = Uri.parse("content://yymedia_online/special_topics/");
		Cursor topicsCursor = AppState.queryCursor(topicsUri, new String[]{" _id,contentid "}, 
				" date=? AND ismore=0 ", 
				new String[] {date}, null);
		// The index is a position among today's first-level rows in the provider's default order.
		// If it is past the end, currentTopicId and currentTopicContentId keep their previous
		// values.
		if (topicsCursor.moveToPosition(level1Index)) {
			currentTopicId = topicsCursor.getInt(0);
			currentTopicContentId = topicsCursor.getString(1);
		}
		
		if (topicsCursor != null && !topicsCursor.isClosed()) {
			topicsCursor.close();
		}
		
	}
	
	/**
	 * 删除当前数据库中，非当天的专题记录及歌曲记录
	 */
	public static void clearOldTopics() {
		String date = AppState.getTodayDate();
		
		// 先清除过时专题歌曲列表
		Uri delete_songs_uri = Uri.parse("content://yymedia_online/special_topics_songs/");
		// Only rows whose date equals AppState.getTodayDate() survive; songs go first, then the
		// topics they point to.
		AppState.context.getContentResolver().delete(delete_songs_uri, " date <> ? ", new String[] {date});
		
		// 再清除过时专题列表
		delete_songs_uri = Uri.parse("content://yymedia_online/special_topics/");
		AppState.context.getContentResolver().delete(delete_songs_uri, " date <> ? ", new String[] {date});
	}
	
	/**
	 * 用户在二级主题中，选中某个主题
	 * @param index
	 */
	public static void selectLevel2Topic(int index) {
		level2Index = index;
		songPageNo = 1;
		String date = AppState.getTodayDate();
		Uri topicsUri = Uri.parse("content://yymedia_online/special_topics/");
		Cursor topicsCursor = AppState.queryCursor(topicsUri, new String[]{" _id,contentid "},
				" date=? AND ismore=1 ", 
				new String[] {date}, null);
		
		// Works like selectLevel1Topic but over the ismore=1 rows, so level2Index is a position in
		// the second-level list.
		if (topicsCursor.moveToPosition(level2Index)) {
			// 更新 currentTopicId
			currentTopicId = topicsCursor.getInt(0);
			currentTopicContentId = topicsCursor.getString(1);
		}
		
		if (topicsCursor != null && !topicsCursor.isClosed()) {
			topicsCursor.close();
		}
	}
	
	
	/**
	 * 根据日期，从数据库加载主题列表
	 */
	public static void loadLevel1Topics() {
		String str_current_date = AppState.getTodayDate();
		// 从数据库查询当前日期专题数据是否存在： count(*)
		Uri topicsUri = Uri.parse("content://yymedia_online/special_topics/");
		Cursor returnCursor = AppState.queryCursor(topicsUri, new String[]{" count(*) "},
				" date=? AND ismore=0 ", 
				new String[] {str_current_date}, null);
		int count =0;
		if (returnCursor.moveToFirst()) {
			count = returnCursor.getInt(0);
		}
		// 关闭对象
		returnCursor.close();
		
		// When today's level-1 rows already exist, no network call is made; only the icons are
		// loaded, and missing files are downloaded.
		if (count > 0) {
			// 从本机库中根据路径加载图标
			loadTopicIcons();
		} else {// 数据库中无相应数据
			// 判断网络连接是否正常
			if (!V5ProtocolClient
        .isNetworkConnected(AppState.currentActivity)) {
				AppState.currentActivity.showDialog(117);
			} else {
				// A fetch already running is not duplicated; TopicsLoadTask resets topicTask when
				// it finishes or is cancelled.
				if (topicTask == null) {
					topicTask = new TopicsLoadTask(AppState.currentActivity);
					topicTask.execute("");
				} else {
					Log.e("", "SpecialTopics_is_loading...");
				}
			}
		}
	}
	
	
	/**
	 * 设置选择的item再cursor中的index
	 * @param currentIndex
	 */
	public static void setSongIndex(int currentIndex) {
		
			songIndex = currentIndex;
	}
	
	
	/**
	 * 加载二级主题的列表
	 */
	public static void loadLevel2Topics() {
		String current_date = AppState.getTodayDate();
		// 从数据库查询当前日期专题数据是否存在： count(*)
		Uri topicsUri = Uri.parse("content://yymedia_online/special_topics/");
		Cursor returnCursor = AppState.queryCursor(topicsUri, new String[]{" count(*) "},
				" date = ? AND ismore=1 ", 
				new String[] {current_date}, null);
		int count =0;
		if (returnCursor.moveToFirst()) {
			count = returnCursor.getInt(0);
		}
		// 关闭对象
		returnCursor.close();
		
		// Rows exist, so they are read from the database elsewhere and nothing more is done here.
		if (count > 0) {
			// 直接从本机库中加载查询
		} else {// 数据库中无相应数据
			// 判断网络连接是否正常
			if (!V5ProtocolClient
        .isNetworkConnected(AppState.currentActivity)) {
				AppState.currentActivity.showDialog(117);
			} else {
				// Each call without cached rows starts a new MoreTopicsLoadTask, and moreTask
				// keeps only the latest one.
				moreTask = new MoreTopicsLoadTask();
				moreTask.execute("");
			}
		}
	}
	
	
	/**
	 * 取消点击“更多”后，二级菜单读取标题列表任务。
	 */
	public static void cancelMoreTask() {
		if (moreTask != null) {
			moreTask.cancel(true);
			moreTask = null;
		}
	}
	
	
	/**
	 * 发起http请求，获取二级菜单数据，使用此方法的前提：currentTopicId对应的主题已经在数据库中。
	 */
	public static void loadSongs() {
		// The id is copied into a local once, so the count query, the topic lookup and the new
		// task all use the same value.
		final int currentTopicId = SpecialTopics.currentTopicId;
		// 从数据库查询当前日期专题歌曲数据是否存在： count(*)
		String current_date = AppState.getTodayDate();
		Uri topicsUri = Uri.parse("content://yymedia_online/special_topics_songs/");
		Cursor returnCursor = AppState.queryCursor(topicsUri, new String[]{" count(*) "},
				" date = ? AND parent=? AND pageno=? ", 
				new String[] {current_date, currentTopicId + "", songPageNo + ""}, null);
		int count =0;
		if (returnCursor.moveToFirst()) {
			count = returnCursor.getInt(0);
		}
		// 关闭对象
		returnCursor.close();

		// Songs for today, this topic and this page are already cached, so no request is made.
		if (count > 0) {
			// 直接从本机库中加载查询
		} else {// 数据库中无相应数据
			// 判断网络连接是否正常
			if (!V5ProtocolClient
        .isNetworkConnected(AppState.currentActivity)) {
				AppState.currentActivity.showDialog(117);
			} else {
				// 发起http请求获取相应的二级菜单数据            
				Uri topics_uri = Uri.parse("content://yymedia_online/special_topics/");
				// The topic row supplies the action, sid and contentid parameters that
				// SubMenuLoadTask sends.
				Cursor topicCursor = AppState.queryCursor(topics_uri, 
						new String[]{" action,sid,contentid "}, 
						" _id = ? ", 
						new String[] {currentTopicId + ""}, null);
				if (topicCursor == null) {
					Log.e("", "???no data, _id=" + currentTopicId);
				} else {// get data from cursor.
					String action = "";
					int sid = 0;
					// 内容ID
					String contentId = "";
					
					// Relies on the precondition that the topic row exists; the reads below take
					// its first row.
					topicCursor.moveToFirst();

					action = topicCursor.getString(0);
					// sid is read as an int and turned back into a string for the request.
					sid = topicCursor.getInt(1);
					contentId = topicCursor.getString(2);
					topicCursor.close();
					
					// 获取专题歌曲列表异步任务
					subMenuTask = new SubMenuLoadTask(action, "" + sid, contentId,
							songPageNo, currentTopicId);
					subMenuTask.execute("");
				}
				
			}
		}
	}
	
	/**
	 * Shows the song page step pages on or back: back stops at the first page, on stops after a
	 * page shorter than the first. A page not cached today is loaded; the list reads the page again.
	 */
	public static void changeSongPage(int step) {
		// Because && binds tighter than ||, this refuses a target page below 1, or a forward step
		// from a page with fewer songs than page 1. Example: page 1 holds 20 songs and page 2
		// holds 12. From page 2, step 1 is refused (12 < 20) and step -1 goes to page 1. From page
		// 1, step -1 gives 0 and is refused. A page still loading counts 0, so stepping past it is
		// refused until its rows arrive.
		if (songPageNo + step < 1 || step > 0 && countSongs(songPageNo) < countSongs(1)) {
			return;
		}
		songPageNo += step;
		loadSongs();
		// The notification lets observers of the songs URI read the new page again. If loadSongs
		// started a fetch, its rows arrive later through songHandler.
		AppState.contentResolver.notifyChange(Uri.parse("content://yymedia_online/special_topics_songs/"), null);
	}

	/**
	 * Counts today's cached songs for the current topic on the given page, or 0 when none are
	 * cached.
	 */
	private static int countSongs(int page) {
		Cursor cursor = AppState.queryCursor(Uri.parse("content://yymedia_online/special_topics_songs/"),
				new String[]{" count(*) "}, " date = ? AND parent=? AND pageno=? ",
				new String[] {AppState.getTodayDate(), currentTopicId + "", page + ""}, null);
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/**
	 * 取消读取歌单列表的任务。
	 */
	public static void cancelSubMenuTask() {
		if (subMenuTask != null) {
			subMenuTask.cancel(true);
			subMenuTask = null;
		}
	}

	
	/**
	 * 获取当前歌曲信息
	 * @return
	 */
	public static HashMap getCurrentSong() {
		 HashMap retDatas = null;
		 Date currentDate = new Date();
		 // The date filter uses today's date formatted as yyyy-MM-dd.
		 String current_date = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
		
		// 当前选中行对应的cursor
		String[] columns = new String[] {
				"_id", 				// 0
				"name",				// 1
				"url",				// 2
				"artist",			// 3
				"lyrics",			// 4
				"cover",			// 5
				"aacurl",			// 6
				"aacsize",			// 7
				"parent",
				"pageno",
				"date"
		};
		Uri queryUri = Uri.parse("content://yymedia_online/special_topics_songs/");
		Cursor currentCursor = AppState.queryCursor(queryUri, columns, 
				" date = ? AND parent=? AND pageno=?", new String[] {
					current_date,
				 currentTopicId + "",
				 songPageNo + ""
				 }, null);
		
		// songIndex is a position within the current page; for example, songIndex 3 is the fourth
		// song of page songPageNo. When it is past the end, the cursor is closed and null is
		// returned.
		if (currentCursor.moveToPosition(songIndex)) {
			int _id = 0;
			String name = "";
			String url = "";
			String artist = "";
			String lyrics = "";
			String cover = "";
			String aacurl = "";
			int aacsize = 0;
			
			_id = currentCursor.getInt(0);
			name = currentCursor.getString(1);
			url = currentCursor.getString(2);
			artist = currentCursor.getString(3);
			lyrics = currentCursor.getString(4);
			cover = currentCursor.getString(5);
			aacurl = currentCursor.getString(6);
			aacsize = currentCursor.getInt(7);
			
			if (!currentCursor.isClosed()) {
				currentCursor.close();
			}
			
			retDatas = new HashMap();
			retDatas.put("_id", _id);
			retDatas.put("name", name);
			retDatas.put("url", url);
			retDatas.put("artist", artist);
			retDatas.put("lyrics", lyrics);
			retDatas.put("cover", cover);
			retDatas.put("aacurl", aacurl);
			// In the returned map, _id and aacsize are Integer values and the other entries are
			// Strings.
			retDatas.put("aacsize", aacsize);
		} else if (!currentCursor.isClosed()) {
			currentCursor.close();
		}
		return retDatas;
	}
	
	/**
	 * 获取二级主题列表中当前选项（选中主题）的标题
	 * @return
	 */
	public static String getCurrentTopicTitle() {
		String title = "";
		// 从专题列表表中查找指定主题：条件：_id=currentTopicId
		Uri topicsUri = Uri.parse("content://yymedia_online/special_topics/");
		Cursor titleCursor = AppState.queryCursor(topicsUri, new String[]{" name "},
				" _id = ? ", 
				new String[] {currentTopicId + ""}, null);
		// Returns an empty string when the cursor is null or no topic row has that _id.
		if (titleCursor == null) {
			Log.e("", "???getCurrentTopicsTitle no data, _id=" + currentTopicId);
		} else { // get title from cursor.
			if (titleCursor.moveToFirst()) {
				title = titleCursor.getString(0);
			}
			
			titleCursor.close();
			titleCursor = null;
		}
		return title;
	}
	
	/**
	 * 刷新第一级菜单数据
	 */
	public static void refreshAll() {
		// 判断网络连接是否正常
		if (!V5ProtocolClient
      .isNetworkConnected(AppState.currentActivity)) {
			AppState.currentActivity.showDialog(117);
		} else {
			// 清除所有数据，然后重新加载
			// 先清除所有歌曲，再清除所有专题。
			AppState.context.getContentResolver().delete(Uri.parse("content://yymedia_online/special_topics_songs/"), null, null);
			AppState.context.getContentResolver().delete(Uri.parse("content://yymedia_online/special_topics/"), null, null);
			// With the tables emptied and the selection reset, loadLevel1Topics finds no rows and
			// starts a network fetch.
			level1Index = 0;
			currentTopicId = 0;
			level1PageCount = 1;
			loadLevel1Topics();
		}
	}
	
	/**
	 * 刷新二级主题列表
	 */
	public static void refreshMoreTopics() {
		Log.e("", "++++++refreshLevel1MoreData");
		// 判断网络连接是否正常
		if (!V5ProtocolClient
      .isNetworkConnected(AppState.currentActivity)) {
			AppState.currentActivity.showDialog(117);
		} else {
			// 清除二级专题歌曲表中的相应数据
			// 先从数据库中查询所有二级主题id
			Uri topics_uri = Uri.parse("content://yymedia_online/special_topics/");
			Cursor allTopicsCursor = AppState.queryCursor(topics_uri, 
					new String[]{" _id "}, 
					" ismore=1 ", 
					null, null);
			// Songs are deleted per second-level topic by parent _id, across all dates, before
			// those topics are deleted. This leaves no song rows pointing at a removed topic.
			if (allTopicsCursor != null && allTopicsCursor.moveToFirst()) {
				Uri delete_level2_topics_songs_uri = Uri.parse("content://yymedia_online/special_topics_songs/");
				do { 
					int _id = allTopicsCursor.getInt(0);
					Log.e("", "++++++refreshLevel1MoreData, _id=" + _id);

					AppState.context.getContentResolver().delete(
							delete_level2_topics_songs_uri, 
							" parent=? ", 
							new String[] {_id + ""});
						
				} while (allTopicsCursor.moveToNext());
			}
			
			
			if (allTopicsCursor != null && !allTopicsCursor.isClosed()) {
				allTopicsCursor.close();
			}
			// 再清除所有二级主题列表，特辑界面。
			AppState.context.getContentResolver().delete(Uri.parse("content://yymedia_online/special_topics/"), " ismore=1 ", null);
			// 重置相关全局变量
			level1Index = 0;
			// The reset selection and the emptied ismore=1 rows make loadLevel2Topics fetch the
			// list again.
			currentTopicId = 0;
			level2Index = 0;
			level1PageCount = 1;
			// 跟新完数据库，加载特辑主题列表
			loadLevel2Topics();
		}
	}
	
	/**
	 * 刷新歌曲列表
	 */
	public static void refreshSongs() {
		// 判断网络连接是否正常
		if (!V5ProtocolClient
      .isNetworkConnected(AppState.currentActivity)) {
			AppState.currentActivity.showDialog(117);
		} else {
			// 先删除旧的歌曲列表中的数据
			AppState.context.getContentResolver().delete(Uri.parse("content://yymedia_online/special_topics_songs/"), 
					" parent=? ", new String[] {currentTopicId + ""});
			// All pages of the current topic were removed, so loadSongs restarts at page 1 and
			// fetches it.
			songPageNo = 1;
			loadSongs();
		}
	}
	


	/**
	 * 从本机库中，查询、加载专题、特辑主题的图标。
	 */
	static void loadTopicIcons() {
		
		String str_current_date = AppState.getTodayDate();
		
		Uri topicsUri = Uri.parse("content://yymedia_online/special_topics/");
		
		// Reads today's first-level topics in the provider's default order. Each item's index is
		// its row position, which IconHandler maps to widget topici.
		Cursor cursor = AppState.queryCursor(topicsUri, 
				new String[]{"_id", "url"}, 
				" date=? AND ismore=0 ", 
				new String[] {str_current_date}, null);
		
		// A null cursor ends the method without starting a thread.
		if (cursor == null) {
			Log.e("", "YYMusicSpecialTopic tryToLoadIcons get Cursor error.");
			return;
		} else {
			HashMap item = null;
			Vector items = new Vector();
			// 从cursor中取出对应列的值。放入到items列表中。
			if (cursor != null && cursor.moveToFirst()) {
				int i = 0;
				
				do {
					int _id = cursor.getInt(0);
					String url = cursor.getString(1);
					// The local path is built from the icon url inside AppState.specialTopicsDir;
					// IconLoadThread skips the download when that file already exists.
					String fileName = AppState.specialTopicsDir + "/" + YYMusicApi.genFileNameByUrl(url);
					File iconFile = new File(fileName);
					
					item = new HashMap();
					item.put("index", i);
					item.put("fileName", fileName);
					item.put("url", url);
					
					items.add(item);
					
					i++;
					
				} while (cursor.moveToNext());
			}
			// 关闭cursor
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			// item列表交给线程处理，线程负责图片下载和处理
			iconThread = new IconLoadThread(items);
		}
	}
}
