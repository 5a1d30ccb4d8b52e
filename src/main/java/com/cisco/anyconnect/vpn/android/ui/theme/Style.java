/*
 * Wraps the theme of the context it is built with. CreateStyledView creates a view by reflection
 * from a layout tag. getCompleteTheme builds a per-view theme from the wrapped theme plus the
 * view's style.
 */
package com.cisco.anyconnect.vpn.android.ui.theme;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

public class Style {
    private final Resources.Theme mTheme;

    public Style(Context context) {
        mTheme = context.getTheme();
    }

    /**
     * A bare tag name is looked up in android.widget, then android.view, as LayoutInflater does.
     * Returns null where no view class can be made from the tag.
     */
    public View CreateStyledView(Context context, String name, AttributeSet attrs) {
        // A name without a dot is a bare tag: "ListView" tries android.widget.ListView, then
        // android.view.ListView.
        String[] classNames = (name.indexOf('.') < 0) ?
                new String[] { "android.widget." + name, "android.view." + name } :
                new String[] { name };
        for (String className : classNames) {
            try {
                // The first class that loads, is a View and has a public (Context, AttributeSet)
                // constructor wins. A failure moves on to the next name.
                return context.getClassLoader().loadClass(className).asSubclass(View.class)
                        .getConstructor(Context.class, AttributeSet.class)
                        .newInstance(context, attrs);
            } catch (ReflectiveOperationException | ClassCastException e) {
                // not a view of this name, try the next one
            }
        }
        return null;
    }

    /**
     * A new theme holding this style's theme with the view's own style attribute applied over it.
     */
    public Resources.Theme getCompleteTheme(AttributeSet attrs) {
        // A copy is made so that applying the view's style never changes the wrapped context
        // theme.
        Resources.Theme theme = mTheme.getResources().newTheme();
        theme.setTo(mTheme);
        // 0 means the view declares no style attribute.
        if (0 != attrs.getStyleAttribute()) {
            theme.applyStyle(attrs.getStyleAttribute(), true);
        }
        return theme;
    }
}
