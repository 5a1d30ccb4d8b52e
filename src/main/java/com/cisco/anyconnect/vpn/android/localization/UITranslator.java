/*
 * Keeps one process-wide catalogue that init loads from the asset named after the default locale's
 * language, for example de.properties. getString looks English text up in that catalogue.
 * getString(String) works before init and returns the text unchanged. getString(int) needs init
 * first, because sContext is null until then.
 */
package com.cisco.anyconnect.vpn.android.localization;

import android.content.Context;

import com.cisco.anyconnect.vpn.android.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * Translates the app's English texts through the catalogue of the current language, an asset
 * named after the language (de.properties) whose keys are the English texts.
 */
public class UITranslator {
    private static final String ENTITY_NAME = "UITranslator";
    private static Context sContext;
    private static Properties sCatalogue = new Properties();

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        // The catalogue loads into a fresh Properties and is swapped in at the end. A missing
        // asset therefore leaves an empty catalogue and every text untranslated, not a half-loaded
        // one.
        Properties catalogue = new Properties();
        String file = Locale.getDefault().getLanguage() + ".properties";
        try (InputStream in = sContext.getAssets().open(file)) {
            // Properties.load(InputStream) reads ISO 8859-1, so the UTF-8 reader is what makes
            // entries such as "Läuft ab:" load as written.
            catalogue.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLog.logDebugMessage(AppLog.Severity.DBG_INFO, ENTITY_NAME, "No catalogue " + file);
        }
        sCatalogue = catalogue;
    }

    /**
     * Returns text itself where the catalogue has no translation.
     */
    public static String getString(String text) {
        return sCatalogue.getProperty(text, text);
    }

    public static String getString(int resId) {
        // Resolves the resource's English text, then translates it through the catalogue.
        return getString(sContext.getString(resId));
    }
}
