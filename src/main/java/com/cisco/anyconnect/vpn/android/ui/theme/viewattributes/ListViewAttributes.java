/*
 * Copies the divider and the divider height from a theme onto a ListView, touching only the
 * attributes the theme actually defines.
 */
package com.cisco.anyconnect.vpn.android.ui.theme.viewattributes;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ListView;

public class ListViewAttributes {
    /**
     * The order here gives the indices 0 and 1 used in ApplyAttributes.
     */
    private static final int[] ATTRS = { android.R.attr.divider, android.R.attr.dividerHeight };

    /**
     * Sets the ListView's divider and divider height where the theme defines them.
     */
    public void ApplyAttributes(View view, Resources.Theme theme, Resources res) {
        // The view must be a ListView, or the cast throws ClassCastException.
        ListView listView = (ListView) view;
        TypedArray a = theme.obtainStyledAttributes(ATTRS);
        try {
            if (a.hasValue(0)) {
                listView.setDivider(a.getDrawable(0));
            }
            if (a.hasValue(1)) {
                // The dimension is converted to whole pixels for setDividerHeight.
                listView.setDividerHeight(a.getDimensionPixelSize(1, 0));
            }
        } finally {
            a.recycle();
        }
    }
}
