/*
 * Turns the direct children of a ViewGroup into a one-of-many selector. Each child gets this click
 * listener, and a click marks only the clicked child as selected before reporting it.
 */
package com.melnebex.view.common.controller;

import android.view.View;
import android.view.ViewGroup;

/**
 * A bar of buttons where one is selected at a time: a click selects the button and reports its id.
 */
public class SelectorBarController implements View.OnClickListener {
    private final ViewGroup selectorBar;
    private OnSelectionListener listener;

    public interface OnSelectionListener {
        void onSelectedView(View view, int viewId);
    }

    public SelectorBarController(View selectorBar) {
        // The view must be a ViewGroup. Only the direct children present at this point get the
        // listener.
        this.selectorBar = (ViewGroup) selectorBar;
        for (int i = 0; i < this.selectorBar.getChildCount(); i++) {
            this.selectorBar.getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < selectorBar.getChildCount(); i++) {
            // The selected state is set on every child, true only for the clicked one.
            selectorBar.getChildAt(i).setSelected(selectorBar.getChildAt(i) == view);
        }
        if (listener != null) {
            // A child without an id reports View.NO_ID.
            listener.onSelectedView(view, view.getId());
        }
    }
}
