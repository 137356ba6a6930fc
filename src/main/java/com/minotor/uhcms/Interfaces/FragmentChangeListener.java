/*
 * A one-method callback taking two fragments: the current one and another.
 */
package com.minotor.uhcms.Interfaces;

import android.support.v4.app.Fragment;

public interface FragmentChangeListener {
    public void replaceFragment(Fragment currentFragment, Fragment mFragment);
}
