/*
 * Hands out layout inflaters whose views are created through StyleLayoutFactory, and colours a
 * view with its context theme's background.
 */
package com.cisco.anyconnect.vpn.android.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;

public class ThemeManager {
    /**
     * A clone of the context's inflater that creates every view through a StyleLayoutFactory.
     */
    public static LayoutInflater GetLayoutInflater(Context context) {
        // setFactory may be set only once per inflater, so the factory goes on a fresh clone and
        // the shared inflater is left untouched.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory(new StyleLayoutFactory(new Style(context), context));
        return inflater;
    }

    /**
     * Gives the view the background of its context's theme. A null view is left alone.
     */
    public static void ApplyExternalTheme(View view) {
        if (null == view) {
            return;
        }
        // The TypedArray is recycled in finally. A theme without colorBackground leaves the view's
        // background as it was.
        TypedArray a = view.getContext().obtainStyledAttributes(
                new int[] { android.R.attr.colorBackground });
        try {
            if (a.hasValue(0)) {
                view.setBackgroundColor(a.getColor(0, 0));
            }
        } finally {
            a.recycle();
        }
    }
}
