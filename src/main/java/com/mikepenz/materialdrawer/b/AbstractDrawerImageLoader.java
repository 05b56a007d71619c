/*
 * Gives drawer image loaders defaults to build on. The placeholder overload with a string ignores
 * it and uses the context-only placeholder, and the four-argument set calls the three-argument
 * set, which does nothing here. A subclass that overrides only the three-argument set still gets
 * the info log, since the logging lives in the four-argument form.
 */
package com.mikepenz.materialdrawer.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;

/**
 * default no-op imageloader
 */
public abstract class AbstractDrawerImageLoader implements DrawerImageLoader.IDrawerImageLoader
{
    /**
     * The default placeholder comes from DrawerUIUtils.getPlaceHolder for the given context.
     */
    public Drawable placeholder(Context ctx) {
        return DrawerUIUtils.getPlaceHolder(ctx);
    }

    @Override
    public Drawable placeholder(Context ctx, String str) {
        // The extra string is ignored, so a subclass only needs to override the one-argument
        // placeholder.
        return placeholder(ctx);
    }

    /**
     * Does nothing by default; subclasses override this to load the image.
     */
    public void set(ImageView imageView, Uri uri, Drawable drawable) {}

    @Override
    public void set(ImageView imageView, Uri uri, Drawable drawable, String str) {
        set(imageView, uri, drawable);
        // The message is logged on every call, even after the three-argument set has loaded an
        // image.
        Log.i("MaterialDrawer", "you have not specified a ImageLoader implementation through the DrawerImageLoader.init(IDrawerImageLoader) method");
    }
}
