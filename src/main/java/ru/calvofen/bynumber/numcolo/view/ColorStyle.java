/*
 * Keeps named tile styles, each made of a shape type, a background colour and a second colour, in
 * a registry filled once when the class loads. getPreview builds a small tile bitmap for a style
 * on first use and caches it. findByName looks a style up by name, and getPreviewableStyles lists,
 * in registration order, the styles whose preview could be built. The bitmap builders catch
 * OutOfMemoryError and return null, which leaves that style without a preview for that call.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ColorStyle {
    public String name;
    public int backgroundColor;
    public int ringColor;
    public Bitmap cachedBitmap;
    public ShapeType shape;

    /**
     * Being a LinkedHashMap, the registry keeps insertion order, so lists follow the order below.
     * Adding a name that is already present replaces the style but keeps its old position.
     */
    public static StyleRegistry presets;

    static {
        presets = new StyleRegistry();
        // A SOLID style only uses its background colour, so the second colour of 0 is never drawn.
        presets.add(new ColorStyle("default", ShapeType.SOLID, Color.parseColor("#c0c0c0"), 0));
        presets.add(new ColorStyle("circle_classic", ShapeType.CIRCLE, Color.parseColor("#BEBEBE"), Color.parseColor("#808080")));
        presets.add(new ColorStyle("circle_blue", ShapeType.CIRCLE, Color.parseColor("#D9EAF3"), Color.parseColor("#BFD7F3")));
        presets.add(new ColorStyle("circle_blue_darker", ShapeType.CIRCLE, Color.parseColor("#9EBDE2"), Color.parseColor("#4881C3")));
        presets.add(new ColorStyle("circle_yellow", ShapeType.CIRCLE, Color.parseColor("#F5ECDE"), Color.parseColor("#F3DAA1")));
        presets.add(new ColorStyle("circle_yellow_darker", ShapeType.CIRCLE, Color.parseColor("#F2B97A"), Color.parseColor("#E29035")));
        presets.add(new ColorStyle("circle_green", ShapeType.CIRCLE, Color.parseColor("#E3F2DE"), Color.parseColor("#B8EBB6")));
        presets.add(new ColorStyle("circle_green_darker", ShapeType.CIRCLE, Color.parseColor("#A6D992"), Color.parseColor("#3E993C")));
        presets.add(new ColorStyle("circle_red", ShapeType.CIRCLE, Color.parseColor("#F5E6E6"), Color.parseColor("#ECB6B6")));
        presets.add(new ColorStyle("circle_red_darker", ShapeType.CIRCLE, Color.parseColor("#E28989"), Color.parseColor("#C34E4E")));
        presets.add(new ColorStyle("circle_purple", ShapeType.CIRCLE, Color.parseColor("#F3E4F0"), Color.parseColor("#F0B3ED")));
        presets.add(new ColorStyle("circle_purple_darker", ShapeType.CIRCLE, Color.parseColor("#E479CC"), Color.parseColor("#AF36A9")));
        presets.add(new ColorStyle("circle_light_gray", ShapeType.SQUARE, Color.parseColor("#efefef"), Color.LTGRAY));
    }

    public ColorStyle(String name, ShapeType shape, int backgroundColor, int ringColor) {
        this.name = name;
        this.shape = shape;
        this.backgroundColor = backgroundColor;
        this.ringColor = ringColor;
    }

    public static Bitmap createSolidBitmap(int backgroundColor, int size) {
        Bitmap bitmap = null;
        // The tile side is four times size, so size 3 gives a 12 by 12 bitmap.
        int nodeRadius = size;
        int viewSize = nodeRadius * 4;
        try {
            bitmap = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(backgroundColor);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap createCircleBitmap(int backgroundColor, int ringColor, int size) {
        Bitmap bitmap = null;
        int nodeRadius = size;
        int viewSize = nodeRadius * 4;
        try {
            bitmap = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawColor(backgroundColor);

            paint.setColor(ringColor);
            // Draws a dot at the centre plus quarter dots at each corner. When tiles are placed
            // side by side, the corner pieces join into whole dots, giving a staggered grid. With
            // size 3, every dot has radius 3.
            canvas.drawCircle(viewSize / 2, viewSize / 2, nodeRadius, paint);
            canvas.drawCircle(0, 0, nodeRadius, paint);
            canvas.drawCircle(viewSize, 0, nodeRadius, paint);
            canvas.drawCircle(viewSize, viewSize, nodeRadius, paint);
            canvas.drawCircle(0, viewSize, nodeRadius, paint);

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap createCheckerBitmap(int color1, int color2, int size) {
        try {
            final Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            // A row-major 2 by 2 pattern, with color1 on the main diagonal and color2 on the
            // other.
            int[] pixels = new int[] {color1, color2, color2, color1};
            image.setPixels(pixels, 0, 2, 0, 0, 2, 2);
            // Filtering is off, so edges stay hard; size 3 gives a 6 by 6 checkerboard of 3 pixel
            // squares. Both sides use the width, which equals the height here.
            return Bitmap.createScaledBitmap(image, image.getWidth() * size, image.getWidth() * size, false);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return null;
    }

    public static ArrayList<ColorStyle> getPreviewableStyles() {
        ArrayList<ColorStyle> result = new ArrayList<>();
        for (ColorStyle style : presets.values()) {
            // Calling getPreview builds and caches each bitmap as a side effect. A style whose
            // build failed is left out.
            if (style.getPreview() != null) {
                result.add(style);
            }
        }
        return result;
    }

    public Bitmap getPreview() {
        // A null cache, left by a failed build, makes the next call try again.
        if (cachedBitmap != null) {
            return cachedBitmap;
        }
        // Every preset is built at size 3. A null shape yields no preview.
        if (shape == ShapeType.CIRCLE) {
            cachedBitmap = createCircleBitmap(backgroundColor, ringColor, 3);
        } else if (shape == ShapeType.SQUARE) {
            cachedBitmap = createCheckerBitmap(backgroundColor, ringColor, 3);
        } else if (shape == ShapeType.SOLID) {
            cachedBitmap = createSolidBitmap(backgroundColor, 3);
        }
        return cachedBitmap;
    }

    public static ColorStyle findByName(String name) {
        // Returns null for an unregistered name.
        return presets.get(name);
    }

    public String getName() {
        return name;
    }

    public enum ShapeType {
        SQUARE,
        CIRCLE,
        SOLID
    }

    public static class StyleRegistry extends LinkedHashMap<String, ColorStyle> {
        public void add(ColorStyle style) {
            // Keyed by the style's own name.
            super.put(style.name, style);
        }
    }
}
