// Stand-in for the maker's ravenesslibrary (not served by any registry): the app's typefaces, here the machine's own.
package com.ravencorp.ravenesslibrary.divers;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyFonts {

    public MyFonts(AssetManager assets) {
    }

    public Typeface getDefautBold() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getDefautRegular() {
        return Typeface.DEFAULT;
    }

    public void setRegularToAll(View v) {
        setFontForAll(v, getDefautRegular());
    }

    public static void setFontForAll(View v, Typeface typeface) {
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFontForAll(group.getChildAt(i), typeface);
            }
        }
    }
}
