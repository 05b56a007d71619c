// Stand-in for VectorMaster's PathModel (not served): one named path of a vector drawable, with
// the fill colour, stroke colour and stroke width it is drawn with.
package com.sdsmdg.harjot.vectormaster.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PathModel {
    private final String name;
    private final Path path;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PathModel(String name, Path path, int fillColor, int strokeColor, float strokeWidth) {
        this.name = name;
        this.path = path;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public String getName() {
        return name;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /** Draws the path in viewport units; the canvas is already scaled to the drawable's bounds. */
    public void draw(Canvas canvas) {
        if (fillColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);
        }
        if (strokeColor != 0 && strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }
}
