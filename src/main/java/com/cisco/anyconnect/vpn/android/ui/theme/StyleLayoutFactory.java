/*
 * Custom LayoutInflater factory that lets the Style create each view, then replaces text given as
 * a resource with its translated string. For Switch widgets it also translates textOn and textOff,
 * and for ListViews it applies attributes from the style's local theme. The Switch class and its
 * two setters are looked up by reflection into static fields shared by all instances; if the
 * lookup fails, switch translation is skipped.
 */
package com.cisco.anyconnect.vpn.android.ui.theme;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.anyconnect.vpn.android.localization.UITranslator;
import com.cisco.anyconnect.vpn.android.ui.theme.viewattributes.ListViewAttributes;
import com.cisco.anyconnect.vpn.android.util.AppLog;

import java.lang.reflect.Method;

/*
 *  Factory for translating style attributes into actual View attributes.
 */

public class StyleLayoutFactory implements LayoutInflater.Factory {
    private Style mStyle;
    private static final String ENTITY_NAME = "StyleLayoutFactory";
    /**
     * Static and shared, so every factory instance applies list view attributes through the same
     * object.
     */
    private static final ListViewAttributes sListViewAttrs = new ListViewAttributes();


    /**
     * Stays null until Class.forName succeeds, and hasSwitchWidget tests only this field.
     */
    private static Class<?> SwitchClass; // loaded at runtime via reflection
    private static Method SetTextOnMethod;
    private static Method SetTextOffMethod;


    /**
     * Each construction runs the reflection lookup, which does nothing once SwitchClass is set.
     */
    public StyleLayoutFactory(Style style, Context baseContext) {
        mStyle = style;
        initReflection();
    }

    private boolean hasSwitchWidget() {
        return (null != SwitchClass);
    }

    private void initReflection() {

        if (null == SwitchClass)
        {
            try
            {
                SwitchClass = Class.forName("android.widget.Switch");
                Class[] parameterTypes = { CharSequence.class };
                SetTextOnMethod = SwitchClass.getMethod("setTextOn", parameterTypes);
                SetTextOffMethod = SwitchClass.getMethod("setTextOff", parameterTypes);
            }
            catch (Exception e)
            {
                AppLog.logDebugMessage(AppLog.Severity.DBG_INFO, ENTITY_NAME, "Switch control is not available");
            }
        }
    }

    /**
     * A null from the Style is returned as is after logging, and both translation and list changes
     * are skipped for it.
     */
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = mStyle.CreateStyledView(context, name, attrs);
        if (null == view) {
            AppLog.logDebugMessage(AppLog.Severity.DBG_ERROR, ENTITY_NAME, "Failed to create styled view");
        } else {
            // if a view has a text attribute translate it
            applyTranslation(view, context, attrs);

            // apply local themeing change
            applyListViewChanges(view, context, attrs);
        }
        return view;
    }

    /**
     * The Switch on/off text is handled before android:text, so a Switch with all three attributes
     * gets all of them translated.
     */
    private void applyTranslation(View view, Context context, AttributeSet attrs) {
        // first handle special case for switch. need to set on/off text
        if (hasSwitchWidget())
        {
            if(SwitchClass.isInstance(view))
            {
                translateSwitchWidget(view,context,attrs);
            }
        }

        // The -1 default comes back when the attribute is missing or is not a resource reference,
        // so literal text in the layout is left untranslated.
        int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android","text", -1);
        if (-1 != resourceId) { // has text attribute
            // A view that carries a text resource but is not a TextView is only logged and keeps
            // its text.
            if (!(view instanceof TextView)) {
                AppLog.logDebugMessage(AppLog.Severity.DBG_ERROR, ENTITY_NAME, "view has text attribute but is not TextView: " + view);
            } else {
                ((TextView)view).setText(UITranslator.getString(context.getString(resourceId)));
            }
        }
    }

    private void translateSwitchWidget(View switchView, Context context, AttributeSet attrs) {
        try
        {
            // Each attribute is checked on its own; a switch with only textOn gets only that one
            // set.
            int onResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android","textOn", -1);
            int offResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android","textOff", -1);
            if (-1 != onResourceId) {  // textOn attribute
                // Any reflection failure here is caught below, and a failure on textOn also skips
                // textOff.
                SetTextOnMethod.invoke(switchView, UITranslator.getString(context.getString(onResourceId)));
            }
            if (-1 != offResourceId) { // textOff attribute
                SetTextOffMethod.invoke(switchView, UITranslator.getString(context.getString(offResourceId)));
            }
        }
        catch (Exception e)
        {
            AppLog.logDebugMessage(AppLog.Severity.DBG_ERROR, ENTITY_NAME, "translateSwitchWidget failed");
        }
    }

    private void applyListViewChanges(View view, Context context, AttributeSet attrs) {
        if (view instanceof ListView) {
            // Only ListViews are touched, and only when the style yields a theme for these
            // attributes.
            Resources.Theme localTheme = mStyle.getCompleteTheme(attrs);
            if (null != localTheme) {
                sListViewAttrs.ApplyAttributes(view, localTheme, context.getResources());
            }
        }
    }
}
