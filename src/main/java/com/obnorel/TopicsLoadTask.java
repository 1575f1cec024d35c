/*
 * Fetches the first-level topic list and writes it to special_topics with ismore=0, all inside
 * doInBackground. Afterwards, on the main thread, it publishes the page total and starts icon
 * loading. A non-cancelable spinner is shown from onPreExecute until the task ends. Both
 * onPostExecute and onCancelled clear SpecialTopics.topicTask, which is what allows
 * loadLevel1Topics to start another fetch.
 */
package com.obnorel;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;
import java.util.Vector;

/**
 * 加载专题、特辑主题列表的异步任务类。
 * 
 */
final class TopicsLoadTask extends AsyncTask {
	
	/**
	 * Written on the background thread by fetchTopics and read in onPostExecute; it stays 1 when
	 * the response code is not true.
	 */
	private int totalPages = 1;
	
	private ProgressDialog progressDialog = null;
	
	private Context context = null;
	
	TopicsLoadTask(Context context) {
		super();
		this.context = context;
		
	}

	protected final Object doInBackground(Object... params) {
		return fetchTopics();
	}


	@Override
	protected final void onPostExecute(Object result) {
		HashMap retDatas = (HashMap) result;
		
		SpecialTopics.level1PageCount = totalPages;
		
		// 调用工作线程
		SpecialTopics.loadTopicIcons();
		
		dismissDialog();

		SpecialTopics.topicTask = null;
		
		super.onPostExecute(retDatas);
	}
	

  @Override
  protected final void onCancelled() {
		SpecialTopics.topicTask = null;
  	dismissDialog();
  	super.onCancelled();
  }


  @Override
	protected final void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setMessage(AppState.context.getString(R.string.load_data_wait));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		super.onPreExecute();
	}
	

	// HTTP获取一级菜单（取得标题列表）
	private HashMap fetchTopics() {
		HashMap retDatas = null;
		HashMap properties = null;
		Vector items = null;
		V5ProtocolClient client = new V5ProtocolClient();

		String fromDate = "19700101";

		retDatas = client.getSpecialSubject(fromDate, false);

		String code = (String) retDatas.get("code");

		if ("true".equals(code)) {
			properties = (HashMap) retDatas.get("response_property");

			items = (Vector) retDatas.get("response_items");

			try {
				// A missing or non-numeric total, such as null or "abc", makes parseInt throw
				// NumberFormatException, and the count falls back to one page.
				totalPages = Integer.parseInt(((String) properties.get("total")));
			} catch (NumberFormatException e) {
				totalPages = 1;
			}
			Uri insertUri = Uri.parse("content://yymedia_online/special_topics/");

			// 将查询结果逐条插入数据库
			for (int i = 0; items != null && i < items.size(); i++) {
				HashMap item = (HashMap) items.get(i);

				ContentValues values = new ContentValues();
				values.put("name", (String) item.get("name"));
				values.put("title", (String) item.get("title"));
				values.put("url", (String) item.get("url"));
				values.put("discription", (String) item.get("discription"));
				values.put("action", (String) item.get("action"));
				values.put("sid", (String) item.get("sid"));
				values.put("contentid", (String) item.get("contentid"));
				// 第一级的都是默认第一页
				values.put("pageno", 1);
				values.put("ismore", 0); // 1级菜单

				AppState.context.getContentResolver().insert(insertUri, values);
			}
		} else {
			Log.e("", "parepareSpecialTopics, get data Error");
		}

		// The results are already in the database, so onPostExecute does not use this return
		// value.
		return null;
	}

	/**
	 * 提供对ProgressDialog关闭与否的控制。
	 */
	private void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}



}
