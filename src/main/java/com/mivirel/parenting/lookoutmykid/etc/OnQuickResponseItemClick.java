package com.mivirel.parenting.lookoutmykid.etc;

/**
 * Listens to clicks on quick responses
 */
public interface OnQuickResponseItemClick {
    /**
     * Invoked when quick response chip is clicked
     */
    void onQuickResponse(String statement);
}
