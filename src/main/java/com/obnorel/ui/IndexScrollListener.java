/*
 * Scrolls the owning list to the letter section chosen on its side index.
 */
package com.obnorel.ui;

final class IndexScrollListener implements IndexListener {
    final IndexedListView owner;

    IndexScrollListener(IndexedListView indexedListView) {
        this.owner = indexedListView;
    }

    @Override
    public final void onIndexChanged(int section) {
        // Section n uses letterIndexes[n-1]; subtracting itemSpacing shows that letter's row above
        // its first item. Letters with no items leave the scroll unchanged.
        if (section <= 0) {
            this.owner.scrollOffset = 0;
        } else if (this.owner.letterIndexes[section - 1] != -1) {
            this.owner.scrollOffset = this.owner.getItemTop(this.owner.letterIndexes[section - 1]) - this.owner.itemSpacing;
        }
        this.owner.invalidate();
    }
}
