/*
 * Caches typefaces loaded from app assets by asset name, so each font file is read once per
 * process; a load failure returns null and caches nothing, so later calls retry.
 */
package com.nbsp.musicmeterfilepicker.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontManager {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
