package com.mivirel.parenting.lookoutmykid.etc;

/**
 * Listens to clicks on kids and on the "add new" view
 */
public interface OnKidClickListener {
    /**
     * Invoked when kid at position is clicked
     */
    void onKidClick(int position);

    /**
     * Invoked when the "add new" view is clicked. It carries no position.
     */
    void onAddKid();
}
