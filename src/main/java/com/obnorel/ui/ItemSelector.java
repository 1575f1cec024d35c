/*
 * Keeps a list of ModeImageView items and publishes the most recently constructed selector in the
 * static instance. selectItem sets selectedIndex and currentIndex to 1 for the chosen position and
 * to 0 for every other item, so at most one item shows as selected. recycle drops the list when
 * visibility is 1, which the constructor sets.
 */
package com.obnorel.ui;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class ItemSelector extends AppViewGroup
{
    public static ItemSelector instance;
    public List items;
    
    public ItemSelector() {
        super();
        ItemSelector.instance = this;
        this.setVisibility(1);
        this.items = new ArrayList();
    }
    
    public final void addItem(final ModeImageView modeImageView) {
        this.items.add(modeImageView);
    }
    
    @Override
    public final void draw(final GL10 gl10) {
        super.draw(gl10);
    }
    
    /**
     * An index outside the list leaves every item at 0, and a null list counts as empty.
     */
    public final void selectItem(final int selectedIndex) {
        int n = 0;
        if (this.items != null) {
            n = this.items.size();
        }
        for (int i = 0; i < n; ++i) {
            ModeImageView modeImageView;
            if (i >= 0 && i < this.items.size()) {
                modeImageView = (ModeImageView) this.items.get(i);
            }
            else {
                modeImageView = null;
            }
            if (selectedIndex == i) {
                modeImageView.setSelectedIndex(1);
                modeImageView.setCurrentIndex(1);
            }
            else {
                modeImageView.setSelectedIndex(0);
                modeImageView.setCurrentIndex(0);
            }
        }
    }
    
    @Override
    public final void recycle() {
        super.recycle();
        if (this.getVisibility() == 1) {
            this.items.clear();
            this.items = null;
        }
    }
}
