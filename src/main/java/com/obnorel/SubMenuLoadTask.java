/*
 * Loads one page of songs for one topic over the network and hands the result to
 * SpecialTopics.songHandler, which does the database inserts. The constructor captures the topic's
 * action, sid, contentId, page number and row id. Because of that, the request and the stamped
 * rows stay tied to the topic chosen when the task was created, even if
 * SpecialTopics.currentTopicId changes later.
 */
package com.obnorel;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;
import java.util.Vector;

final class SubMenuLoadTask extends AsyncTask {
	
	// 加载二级菜单列表的参数
	private String action = "";
	private String sid = "";
	private String contentId = "";
	private int pageNo = 1;
	/**
	 * The topic's _id in special_topics, stored as each song's parent.
	 */
	private int parentId = 0;
	
	
	
	SubMenuLoadTask(String action, String sid, String contentId, int pageNo, int parentId) {
		super();
		this.action = action;
		this.sid = sid;
		this.contentId = contentId;
		this.pageNo = pageNo;
		this.parentId = parentId;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		 V5ProtocolClient client = new V5ProtocolClient();
		 String fromDate = "19700101";
		 HashMap retDatas = client.getSpecialTopicsData(
				 this.action, 
				 this.sid, 
				 this.contentId, 
				 fromDate, 
				 this.pageNo);
		 
		 return retDatas;
	}

	@Override
	protected final void onCancelled() {
		Log.e("", "AsyncLoadSubMenuData: onCancelled");
		AppState.currentActivity.removeDialog(115);
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		HashMap retDatas = (HashMap) result;
		String code = (String) retDatas.get("code");
		
		if ("true".equals(code)) {
			HashMap properties = (HashMap) retDatas.get("response_property");
			
			// 子菜单内容元素
			Vector items = (Vector) retDatas.get("response_items");
			
			// 子菜单属性，读取后未使用
			properties.get("type");
			properties.get("pay");
			properties.get("paytype");
			properties.get("price");
			
			
			// Values are stamped as strings; for example, page 2 of topic 7 gives pageno "2" and
			// parent "7", matching the string arguments loadSongs queries with.
			for (HashMap item : (Vector<HashMap>) items) {
				item.put("pageno", "" + pageNo);
				item.put("parent", "" + parentId);
			}
			

			
			// 更新完列表项cursor后，处理歌曲抓取，itemcursor交给handler，由handler负责插入到数据中。
			// 通过handler，更新UI.
			Message.obtain(SpecialTopics.songHandler, 100, items).sendToTarget();
		} else {
			// Message 200 tells the handler the fetch did not succeed, so it only closes the
			// dialog.
			Message.obtain(SpecialTopics.songHandler, 200).sendToTarget();
		}
		AppState.currentActivity.removeDialog(115);
	}

	@Override
	protected final void onPreExecute() {
		AppState.currentActivity.showDialog(115);
		
		super.onPreExecute();
	}

  
}
