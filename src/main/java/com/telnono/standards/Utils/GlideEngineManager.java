/*
 * Lets the photo picker library draw its images through Glide. A lazily created single instance
 * implements the picker's image engine and loads each Uri straight into the given ImageView.
 */
package com.telnono.standards.Utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * 相册的图片加载引擎
 */
public class GlideEngineManager implements ImageEngine {
    private static GlideEngineManager glideEngineManager;

    public static GlideEngineManager getInstance() {
        if (glideEngineManager == null) {
            glideEngineManager = new GlideEngineManager();
        }
        return glideEngineManager;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        // Glide handles decoding and caching and ties the request to the given context.
        Glide.with(context).load(uri).into(imageView);
    }
}
