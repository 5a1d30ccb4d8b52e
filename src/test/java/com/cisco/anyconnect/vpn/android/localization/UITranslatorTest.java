/*
 * Under the German qualifier, checks that init loads de.properties, that a listed text is
 * translated and that an unlisted one comes back as it was given.
 */
package com.cisco.anyconnect.vpn.android.localization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class UITranslatorTest {
    @Test
    public void translatesWhatTheCatalogueHolds() {
        // init reads the locale set by the qualifier, so it must run inside the test.
        UITranslator.init(RuntimeEnvironment.getApplication());
        assertEquals("Läuft ab:", UITranslator.getString("Expires:"));
        assertEquals("Not in the catalogue", UITranslator.getString("Not in the catalogue"));
    }
}
