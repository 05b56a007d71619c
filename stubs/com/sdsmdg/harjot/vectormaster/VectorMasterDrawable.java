// Stand-in for VectorMaster's VectorMasterDrawable (not served): reads a <vector> drawable
// resource, keeps each <path> as a PathModel that can be looked up by its android:name, and draws
// the paths with their current colours and stroke widths.
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.PathParser;

import com.sdsmdg.harjot.vectormaster.models.PathModel;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class VectorMasterDrawable extends Drawable {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final List<PathModel> paths = new ArrayList<>();
    private float viewportWidth = 24, viewportHeight = 24;
    private int width, height;

    public VectorMasterDrawable(Context context, int resId) {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        try {
            XmlResourceParser parser = res.getXml(resId);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                if ("vector".equals(parser.getName())) {
                    viewportWidth = parser.getAttributeFloatValue(ANDROID, "viewportWidth", viewportWidth);
                    viewportHeight = parser.getAttributeFloatValue(ANDROID, "viewportHeight", viewportHeight);
                    width = (int) (dimension(parser.getAttributeValue(ANDROID, "width"), viewportWidth) * density);
                    height = (int) (dimension(parser.getAttributeValue(ANDROID, "height"), viewportHeight) * density);
                } else if ("path".equals(parser.getName())) {
                    paths.add(new PathModel(parser.getAttributeValue(ANDROID, "name"),
                            PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData")),
                            color(parser.getAttributeValue(ANDROID, "fillColor")),
                            color(parser.getAttributeValue(ANDROID, "strokeColor")),
                            parser.getAttributeFloatValue(ANDROID, "strokeWidth", 0)));
                }
            }
            parser.close();
        } catch (Exception e) {
            throw new IllegalArgumentException("not a vector drawable: " + resId, e);
        }
    }

    // Compiled XML keeps "24.0dip"; the number before the unit is the size in dp.
    private static float dimension(String value, float fallback) {
        return value == null ? fallback : Float.parseFloat(value.replaceAll("[^0-9.]", ""));
    }

    private static int color(String value) {
        return value == null ? 0 : Color.parseColor(value);
    }

    /**
     * Searches the flat list of paths only. The library can also look up groups and clip paths by
     * name, through getGroupModelByName and getClipPathModelByName.
     */
    public PathModel getPathModelByName(String name) {
        for (PathModel path : paths)
            if (name.equals(path.getName()))
                return path;
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
        for (PathModel path : paths)
            path.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
