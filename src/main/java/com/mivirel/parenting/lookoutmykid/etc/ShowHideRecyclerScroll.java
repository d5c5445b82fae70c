/*
 * Base scroll listener that calls hide or show once the scroll along one axis adds up past
 * MINIMUM; subclasses choose the axis.
 */
package com.mivirel.parenting.lookoutmykid.etc;

import androidx.recyclerview.widget.RecyclerView;

// Hides on scrolling forward and shows on scrolling back, once the scrolled distance passes MINIMUM
abstract class ShowHideRecyclerScroll extends RecyclerView.OnScrollListener {
    private static final float MINIMUM = 25;
    private int scrollDist = 0;
    private boolean isVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (isVisible && scrollDist > MINIMUM) {
            hide();
            scrollDist = 0;
            isVisible = false;
        } else if (!isVisible && scrollDist < -MINIMUM) {
            show();
            scrollDist = 0;
            isVisible = true;
        }

        // Only movement that would flip the state adds up, and movement the other way is ignored
        // rather than subtracted. The threshold check runs before the new delta is added: while
        // visible, three scrolls of 10 reach 30, and the next callback hides.
        if ((isVisible && getXorY(dx, dy) > 0) || (!isVisible && getXorY(dx, dy) < 0)) {
            scrollDist += getXorY(dx, dy);
        }
    }

    public abstract int getXorY(int dx, int dy);

    public abstract void hide();

    public abstract void show();
}
