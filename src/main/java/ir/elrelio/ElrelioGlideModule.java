package ir.elrelio;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

// Lets Glide's annotation processor generate GlideApp, the loader the app calls.
@GlideModule
public final class ElrelioGlideModule extends AppGlideModule {
}
