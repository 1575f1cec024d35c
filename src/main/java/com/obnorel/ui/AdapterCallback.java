/*
 * Relays a MusicListAdapter's change events to the IndexedListView it was built with. It edits
 * that view's package-visible window fields and children directly, then recomputes layout or asks
 * for a redraw.
 */
package com.obnorel.ui;

import android.util.SparseBooleanArray;

final class AdapterCallback implements AdapterListener {
    final IndexedListView owner;

    AdapterCallback(IndexedListView indexedListView) {
        this.owner = indexedListView;
    }

    /**
     * For each position that loadedPositions marks true, rebinds images on the child tagged with
     * that position, then deletes the entry so each mark is handled once.
     */
    @Override
    public final void onDataChanged() {
        SparseBooleanArray loadedTemp = this.owner.adapter.loadedPositions;
        // From the end, so that a deleted entry does not move the ones still to come.
        for (int i = loadedTemp.size() - 1; i >= 0; i--) {
            Widget view;
            if (loadedTemp.valueAt(i)) {
                int pos = loadedTemp.keyAt(i);
                view = this.owner.findByTag(Long.valueOf((long) pos));
                if (this.owner.adapter != null) {
                    this.owner.adapter.bindImages(view, pos);
                }
                loadedTemp.delete(pos);
            }
        }
        this.owner.postRedrawDelayed(40);
    }

    /**
     * A negative count removes that many children from the end. A positive count appends rows
     * after lastVisible: with lastVisible 9 and a count of 3, positions 10, 11 and 12 are filled
     * and lastVisible ends at 12.
     */
    @Override
    public final void onItemsInserted(int insertIndex) {
        int i;
        // Runs first so that getItemTop below sees the letter rows of the new data.
        this.owner.buildLetterIndex();
        if (insertIndex < 0) {
            // Stops early if the view runs out of children, so lastVisible drops by at most the
            // number removed.
            for (i = 0; i < (-insertIndex) && this.owner.getChildCount() > 0; i++) {
                this.owner.removeViewAt(this.owner.getChildCount() - 1);
                IndexedListView indexedListView = this.owner;
                indexedListView.lastVisible--;
            }
        } else {
            for (i = 0; i < insertIndex; i++) {
                IndexedListView indexedListView2 = this.owner;
                indexedListView2.lastVisible++;
                Widget item = this.owner.adapter.fillItem(this.owner.lastVisible, this.owner.obtainRecycledView());
                item.setTag(Long.valueOf((long) this.owner.lastVisible));
                item.setPosition(0, this.owner.getItemTop(this.owner.lastVisible));
                this.owner.prepareItem(item, 0, this.owner.lastVisible);
            }
        }
        this.owner.updateContentSize();
        this.owner.bindVisibleItems();
        // Rows that arrive after the first draw get their covers loaded as a scroll's would.
        this.owner.adapter.updateVisibleRange(this.owner.firstVisible, (this.owner.lastVisible - this.owner.firstVisible) + 1, this.owner.adapter.getCount());
        this.owner.invalidate();
    }

    @Override
    public final void onRefreshed() {
        this.owner.bindVisibleItems();
    }

    /**
     * Leaves an empty window at the top; the next invalidate then refills from position 0.
     */
    @Override
    public final void onEmptied() {
        this.owner.scrollOffset = 0;
        this.owner.firstVisible = 0;
        this.owner.lastVisible = 0;
        this.owner.removeAllViews();
        ResourceCache.getInstance().invalidateAll();
        this.owner.updateContentSize();
        this.owner.invalidate();
    }
}
