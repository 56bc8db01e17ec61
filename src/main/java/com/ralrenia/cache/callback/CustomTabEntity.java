/*
 * Describes a tab by its title and its selected and unselected icon strings.
 */
package com.ralrenia.cache.callback;

public interface CustomTabEntity {
    String getTabTitle();

    String getTabSelectedIcon();

    String getTabUnselectedIcon();
}
