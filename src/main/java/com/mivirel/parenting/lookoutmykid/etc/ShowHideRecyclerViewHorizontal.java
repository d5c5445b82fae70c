/*
 * Measures horizontal scroll (dx) for the show/hide listener.
 */
package com.mivirel.parenting.lookoutmykid.etc;

public abstract class ShowHideRecyclerViewHorizontal extends ShowHideRecyclerScroll {
    @Override
    public int getXorY(int dx, int dy) {
        return dx;
    }
}
