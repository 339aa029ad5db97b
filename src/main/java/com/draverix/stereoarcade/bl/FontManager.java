/*
 * Loads two font faces from the app's assets once and hands them out through a lazily created
 * shared instance, so callers reuse the same Typeface objects instead of reading the font files
 * again.
 */
package com.draverix.stereoarcade.bl;

import android.graphics.Typeface;

import com.draverix.stereoarcade.ApplicationObject;

public class FontManager {
    private static FontManager mInstance = null;
    private Typeface mTexgyreadventorBoldTypface;
    private Typeface mTexgyreadventorRegularTypface;

    public static FontManager getInstance() {
        if(mInstance == null) {
            mInstance = new FontManager();
        }

        return mInstance;
    }

    public FontManager() {
        // Both fonts are read here, so ApplicationObject must already supply a context before the
        // first getInstance call.
        mTexgyreadventorBoldTypface = Typeface.createFromAsset(ApplicationObject.getContext().getAssets(), "texgyreadventor-bold.ttf");
        mTexgyreadventorRegularTypface = Typeface.createFromAsset(ApplicationObject.getContext().getAssets(), "texgyreadventor-regular.ttf");
    }

    public Typeface getTexgyreadventorBoldTypface() {
        return mTexgyreadventorBoldTypface;
    }

    public Typeface getTexgyreadventorRegularTypface() {
        return mTexgyreadventorRegularTypface;
    }
}
