/*
 * Wraps the activity's refreshList call as a Runnable for posting or scheduling.
 */
package com.obnorel;

final class RecommendDanceRefreshRunnable implements Runnable {
	final YYMusicRecommendDanceListActivity activity;
	
	RecommendDanceRefreshRunnable(YYMusicRecommendDanceListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.refreshList();
	}
	
}
