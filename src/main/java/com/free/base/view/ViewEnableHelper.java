package com.free.base.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Greys a view and its children out while disabled, and back when enabled again.
 */
public class ViewEnableHelper {

    public static void applyDisabled(View view, boolean disabled) {
        view.setAlpha(disabled ? 0.4f : 1f);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(!disabled);
            }
        }
    }
}
