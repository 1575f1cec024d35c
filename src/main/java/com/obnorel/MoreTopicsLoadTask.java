/*
 * Fetches the second-level topic list on a background thread. On the main thread it then stores
 * each returned topic in special_topics with ismore=1 and pageno=1, the rows that loadLevel2Topics
 * and selectLevel2Topic query. Dialog 118 is shown before the fetch and removed when the task
 * either finishes or is cancelled.
 */
package com.obnorel;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;
import java.util.Vector;

/**
 * 加载 ”更多“主题列表的异步任务类
 * 
 *
 */
final class MoreTopicsLoadTask extends AsyncTask {

	MoreTopicsLoadTask() {
		super();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		V5ProtocolClient client = new V5ProtocolClient();
		String fromDate = "19700101";
		
		// The true flag requests the second-level list; TopicsLoadTask passes false for the first
		// level.
		HashMap retDatas = client.getSpecialSubject(fromDate, true);
		
		return retDatas;
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		HashMap datas = (HashMap) result;
		
		String code = (String) datas.get("code");
		// Rows are inserted only when the response code is the string true. Otherwise nothing is
		// stored, but the dialog still closes.
		if ("true".equals(code)) {
			Vector items = (Vector) datas.get("response_items");
			
			for (HashMap item : (Vector<HashMap>) items) {
				ContentValues values = new ContentValues();
				values.put("name", (String) item.get("name"));
				values.put("title", (String) item.get("title"));
				values.put("url", (String) item.get("url"));
				values.put("discription", (String) item.get("discription"));
				values.put("action", (String) item.get("action"));
				values.put("sid", (String) item.get("sid"));
				values.put("contentid", (String) item.get("contentid"));
				// 默认第一页
				values.put("pageno", 1);
				values.put("ismore", 1); // 这里为二级菜单数据
				
				Uri insertUri = Uri.parse("content://yymedia_online/special_topics/");

				AppState.context.getContentResolver().insert(insertUri, values);
				
			}
		}
		AppState.currentActivity.removeDialog(118);

		super.onPostExecute(datas);
	}

	@Override
	protected final void onPreExecute() {
		AppState.currentActivity.showDialog(118);
		
		super.onPreExecute();
	}

  @Override
  protected final void onCancelled() {
  	AppState.currentActivity.removeDialog(118);
  	super.onCancelled();
  }

	
	
}
