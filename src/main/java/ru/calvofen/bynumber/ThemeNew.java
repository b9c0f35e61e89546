/*
 * Holds one drawing theme's display title, image URL, category number and folder, with a flag that
 * marks the theme as new.
 */
package ru.calvofen.bynumber;

import android.text.TextUtils;

public class ThemeNew {
    public String name;
    public String url;
    public boolean newColor;
    public int category;
    public String folder;

    public ThemeNew(int category, String name, String folder, String url, boolean newColor) {
        this.name = name;
        this.url = url;
        this.category = category;
        this.folder = folder;
        this.newColor = newColor;
    }

    public String getName() {
        // Returns an empty string for a null or empty name even when newColor is set; otherwise a
        // new theme gets a suffix, so Food becomes "Food (New)".
        String str = "";
        if (!TextUtils.isEmpty(name)) {
            if(newColor)
            { str = name + " (New)";}
            else
            { str = name;  }
        }
        return str;}

    public int getCategory() {
        return category;
    }

    public String getFolder() {
        return folder;
    }

    public String getUrl() {
        return this.url;
    }


    public boolean isNewColor() {
        return newColor;
    }
}
