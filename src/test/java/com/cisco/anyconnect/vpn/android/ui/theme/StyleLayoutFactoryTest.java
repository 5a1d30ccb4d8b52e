/*
 * Takes the factory from a ThemeManager inflater over a started activity and calls onCreateView
 * directly with attribute sets built by Robolectric. It checks that TextView and Switch texts
 * given as string resources come out in German, that a ListView gets its divider height from the
 * theme, and that an unknown tag gives null.
 */
package com.cisco.anyconnect.vpn.android.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cisco.anyconnect.vpn.android.ui.CertificateSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class StyleLayoutFactoryTest {
    private Activity mActivity;
    private LayoutInflater.Factory mFactory;

    @Before
    public void setUp() {
        // Starting the activity runs UITranslator.init, which loads the German catalogue these
        // checks depend on.
        mActivity = Robolectric.buildActivity(CertificateSelectionActivity.class).setup().get();
        // getFactory returns the StyleLayoutFactory that GetLayoutInflater installed.
        mFactory = ThemeManager.GetLayoutInflater(mActivity).getFactory();
    }

    @Test
    public void textsFromStringResourcesAreTranslated() {
        TextView text = (TextView) mFactory.onCreateView("TextView", mActivity,
                Robolectric.buildAttributeSet()
                        .addAttribute(android.R.attr.text, "@string/cert_auth_mode_disabled")
                        .build());
        assertEquals("Deaktiviert", text.getText().toString());

        // A Switch has two text attributes, textOn and textOff, and both are expected to be
        // translated.
        Switch toggle = (Switch) mFactory.onCreateView("Switch", mActivity,
                Robolectric.buildAttributeSet()
                        .addAttribute(android.R.attr.textOn, "@string/cert_auth_mode_automatic")
                        .addAttribute(android.R.attr.textOff, "@string/cert_auth_mode_disabled")
                        .build());
        assertEquals("Automatisch", toggle.getTextOn().toString());
        assertEquals("Deaktiviert", toggle.getTextOff().toString());
    }

    @Test
    public void listViewGetsTheThemeDivider() {
        ListView list = (ListView) mFactory.onCreateView("ListView", mActivity,
                Robolectric.buildAttributeSet().build());
        // The attribute set is empty, so the divider height can only come from the theme.
        assertEquals(3, list.getDividerHeight());
    }

    @Test
    public void unknownTagGivesNull() {
        // Neither android.widget.NoSuchView nor android.view.NoSuchView exists, so no view is
        // made.
        assertNull(mFactory.onCreateView("NoSuchView", mActivity,
                Robolectric.buildAttributeSet().build()));
    }
}
