/*
 * Pairs a page's fragment with the string resource of its tab title and the drawable resource of
 * its tab icon, as SimplePagerFragment reads them; the fragment instance is returned as it was
 * given.
 */
package com.melnebex.view.common.adapter;

import androidx.fragment.app.Fragment;

/** A pager page: its fragment, its tab title and tab icon. */
public class FragmentWithDescription {
    private final Fragment fragment;
    private final int titleRes;
    private final int drawableRes;

    public FragmentWithDescription(Fragment fragment, int titleRes, int drawableRes) {
        this.fragment = fragment;
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
