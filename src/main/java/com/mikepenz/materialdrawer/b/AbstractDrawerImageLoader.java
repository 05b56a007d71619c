package com.mikepenz.materialdrawer.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

/**
 * default no-op imageloader
 */
public abstract class AbstractDrawerImageLoader implements DrawerImageLoader.IDrawerImageLoader
{
    /**
     * The default placeholder comes from c_2.a for the given context.
     */
    public Drawable a(Context ctx) {
        return c_2.a(ctx);
    }

    @Override
    public Drawable a(Context ctx, String str) {
        // The string argument is ignored, so every call returns the same placeholder.
        return a(ctx);
    }

    /**
     * A no-op that subclasses override to actually load the image.
     */
    public void a(ImageView imageView, Uri uri, Drawable drawable) {}

    @Override
    public void a(ImageView imageView, Uri uri, Drawable drawable, String str) {
        a(imageView, uri, drawable);
        // An info message is logged on every call until a real loader is registered.
        Log.i("MaterialDrawer", "you have not specified a ImageLoader implementation through the DrawerImageLoader.init(IDrawerImageLoader) method");
    }
}
