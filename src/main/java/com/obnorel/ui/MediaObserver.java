/*
 * Watches the list's content URI and brings the adapter's row count back in step when the data
 * changes. All work runs under AppState.lock. It reopens the list, then chooses between reporting
 * the list empty, reporting a count change, or asking for a plain refresh.
 */
package com.obnorel.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.obnorel.AppState;

final class MediaObserver extends ContentObserver {
	final MusicListAdapter owner;
	private boolean disabled = false;

	/**
	 * The handler decides which thread onChange runs on.
	 */
	public MediaObserver(MusicListAdapter adapter, Handler h) {
		super(h);
		owner = adapter;
	}

	/**
	 * Once disabled, later change callbacks are ignored; the adapter sets this when it unregisters
	 * the observer.
	 */
	public void disable() {
		disabled = true;
	}

	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		synchronized (AppState.lock) {
			// Changes are handled only while the globally open list is the same kind as the
			// owner's, compared ignoring case.
			if (!disabled && owner.listType.equalsIgnoreCase(AppState.listType)) {
				if (AppState.currentCursor != null) {
					AppState.openList(owner.listType);
					// The count is read after openList so it reflects the reopened cursor.
					if (AppState.currentCursor.getCount() != owner.itemCount) {
						if (AppState.currentCursor.getCount() == 0) {
							owner.itemCount = AppState.currentCursor.getCount();
							owner.itemIds = new long[owner.itemCount];
							owner.notifyEmpty();
						} else {
							// The value passed on is the difference, which can be negative: going
							// from 10 rows to 7 gives -3.
							int lastCount = owner.itemCount;
							owner.itemCount = AppState.currentCursor.getCount();
							// The id array is reallocated so getCount reports the new size.
							owner.itemIds = new long[owner.itemCount];
							int delta = owner.itemCount - lastCount;
							owner.notifyItemsInserted(delta);
						}
					} else {
						owner.refreshAfterChange();
					}

				}
			}
		}
	}
}
