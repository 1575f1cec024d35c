package com.obnorel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obnorel.protocols.V5ProtocolClient;

/**
 * The recommended dances of the server, shown through the skin layout recommend_dance_list.xml.
 * Its list reads today's rows of content://yymedia_online/recommend_dance_list/, which
 * LoadRecommendDanceTask fills one page at a time. A chosen dance is paid for through
 * PayClickListener and then downloaded into the dance folder.
 */
public class YYMusicRecommendDanceListActivity extends YYMusicBaseActivity {
	private static final Uri LIST_URI = Uri
			.parse("content://yymedia_online/recommend_dance_list/");

	// list position chosen by YYMusicApi.onClickedRecommendDanceItem
	private static int selectedIndex = 0;

	// page being loaded, or the next page to load once one is done
	int pageNo = 1;
	final Handler payHandler = new FeePayHandler(this);
	private final Handler listHandler = new Handler();
	private LoadRecommendDanceTask loadTask = null;
	private boolean morePages = false;

	// the dance chosen by openSelectedItem, downloaded once it is paid for
	private String danceName = null;
	private String danceUrl = null;
	private String danceCover = null;

	public static void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPlaylistName(AppState.appDataDir + "/recommend_dance_list.xml");
		super.onCreate(savedInstanceState);
		// Rows loaded earlier today are shown as they are; otherwise the pages are requested.
		if (countRows(null) == 0) {
			pageNo = 1;
			loadPage();
		}
	}

	@Override
	public void onDestroy() {
		listHandler.removeCallbacksAndMessages(null);
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 100) {
			return super.onCreateDialog(id);
		}
		// 100 is the loading dialog here. Its button only hides it; the page keeps loading.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIcon(R.drawable.icon);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setButton(getString(R.string.button_cancel), new EmptyClickListener(this));
		return dialog;
	}

	/**
	 * Today's rows of the list, or of one page of it when page is not null.
	 */
	private int countRows(String page) {
		String selection = page == null ? "date=?" : "date=? AND pageno=?";
		String[] args = page == null ? new String[] { AppState.getTodayDate() } : new String[] {
				AppState.getTodayDate(), page };
		Cursor cursor = getContentResolver().query(LIST_URI, new String[] { "_id" }, selection,
				args, null);
		if (cursor == null) {
			return 0;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Requests page pageNo, unless a request is running. Without a network dialog 117 is shown.
	 */
	private void loadPage() {
		if (loadTask != null) {
			return;
		}
		if (!V5ProtocolClient.isNetworkConnected(this)) {
			showDialog(117);
			return;
		}
		loadTask = new LoadRecommendDanceTask(this);
		loadTask.execute();
	}

	/**
	 * Called when a page request is over. A page that brought rows means the next page may have
	 * more.
	 */
	void onListLoaded() {
		loadTask = null;
		morePages = countRows(String.valueOf(pageNo)) > 0;
		if (morePages) {
			pageNo++;
		}
	}

	/**
	 * Lets the rows just inserted reach the list, then goes on through RecommendDanceRefreshRunnable.
	 */
	void updateListView() {
		listHandler.post(new RecommendDanceRefreshRunnable(this));
	}

	/**
	 * Redraws the list and asks for the next page while pages keep bringing rows.
	 */
	void refreshList() {
		if (screen != null) {
			screen.refreshLayout();
		}
		if (morePages) {
			morePages = false;
			loadPage();
		}
	}

	/**
	 * Drops every stored row and loads the list again from page 1.
	 */
	public void refreshData() {
		if (!V5ProtocolClient.isNetworkConnected(this)) {
			showDialog(117);
			return;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		morePages = false;
		getContentResolver().delete(LIST_URI, null, null);
		pageNo = 1;
		loadPage();
	}

	/**
	 * Offers the dance at the selected position of the list for download, through the payment.
	 */
	public void openSelectedItem() {
		danceName = AppState.getSongName(selectedIndex);
		danceUrl = AppState.getUrlAt(selectedIndex);
		danceCover = AppState.getCoverPathAt(selectedIndex);
		if (danceName == null) {
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this).setTitle(danceName)
				.setMessage(AppState.getDescription(selectedIndex))
				.setPositiveButton(R.string.fee_confirm,
						new PayClickListener(this, danceName, pageNo))
				.setNegativeButton(R.string.fee_cancel, new DismissClickListener(this))
				.show();
	}

	/**
	 * The chosen dance is paid for: it is downloaded into the dance folder.
	 */
	void onPaySuccess() {
		if (danceName == null) {
			return;
		}
		if (danceUrl == null || danceUrl.length() <= 0) {
			Toast.makeText(this, R.string.no_dl_link, Toast.LENGTH_SHORT).show();
		} else if (AppState.isUrlDownloaded(danceUrl)) {
			Toast.makeText(this, R.string.task_exists, Toast.LENGTH_SHORT).show();
		} else {
			String file = YYMusicApi.replaceIllegalChar(getString(R.string.dance_file_name,
					danceName, YYMusicApi.genPostfixByUrl(danceUrl)));
			AppState.startSongDownload(danceName, danceUrl, AppState.danceDir + "/" + file,
					danceCover, "dance");
			Toast.makeText(this, R.string.add_to_flash, Toast.LENGTH_SHORT).show();
		}
	}

	void onPayCanceled() {
		danceName = null;
		danceUrl = null;
		danceCover = null;
	}
}
