/*
 * Glide module that registers a factory so Glide can load AudioCover objects as input streams; it
 * leaves the builder options unchanged.
 */
package com.calranix.tool.mp3.video;

import android.content.Context;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import unnamed.AudioCoverLoader;

public class AudioCoverModule implements GlideModule {
    @Override // GlideModule
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override // GlideModule
    public void registerComponents(Context context, Glide glide) {
        glide.register(AudioCover.class, InputStream.class, new AudioCoverLoader.AudioCoverLoaderFactory());
    }
}
