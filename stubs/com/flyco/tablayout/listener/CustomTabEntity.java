/*
 * Stand-in for the outside tab-bar library's tab entry, which no registry serves here: only what
 * the app calls, written from its callers.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
