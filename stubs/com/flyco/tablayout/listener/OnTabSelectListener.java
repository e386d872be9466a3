/*
 * Stand-in for the outside tab-bar library's listener, which no registry serves here: only what
 * the app calls, written from its callers.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
