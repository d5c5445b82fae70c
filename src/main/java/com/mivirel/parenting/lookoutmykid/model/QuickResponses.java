package com.mivirel.parenting.lookoutmykid.model;

import java.util.ArrayList;

/**
 * Statements a parent can send with one tap. AppPreferences keeps them as JSON.
 */
public class QuickResponses {
    private ArrayList<String> quickResponses = new ArrayList<>();

    public ArrayList<String> getQuickResponses() {
        return quickResponses;
    }

    /**
     * Replaces the list with the default statements.
     */
    public void loadDefaultResponse() {
        quickResponses = new ArrayList<>();
        quickResponses.add("Where are you?");
        quickResponses.add("Call me");
        quickResponses.add("Come home");
        quickResponses.add("Dinner is ready");
        quickResponses.add("Love you");
    }
}
