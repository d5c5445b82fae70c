/*
 * Measures vertical scroll (dy) for the show/hide listener.
 */
package com.mivirel.parenting.lookoutmykid.etc;

public abstract class ShowHideRecyclerViewVertical extends ShowHideRecyclerScroll {
    @Override
    public int getXorY(int dx, int dy) {
        return dy;
    }
}
