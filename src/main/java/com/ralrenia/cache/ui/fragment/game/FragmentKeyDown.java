/*
 * Declares a key-down hook a fragment can implement, returning a boolean result.
 */
package com.ralrenia.cache.ui.fragment.game;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
