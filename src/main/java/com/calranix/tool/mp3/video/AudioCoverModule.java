package com.calranix.tool.mp3.video;

import android.content.Context;

import java.io.InputStream;

import unnamed.AppModule;
import unnamed.AudioCoverLoader;
import unnamed.OptionsBuilder;
import unnamed.RequestManager;

public class AudioCoverModule implements AppModule {
    @Override // unnamed.AppModule
    public void applyOptions(Context context, OptionsBuilder options) {
    }

    @Override // unnamed.AppModule
    public void registerComponents(Context context, RequestManager manager) {
        // Requests for an AudioCover are resolved to InputStream data by the loader from this
        // factory.
        Class<AudioCover> cls = AudioCover.class;
        manager.register(cls, InputStream.class, new AudioCoverLoader.AudioCoverLoaderFactory());
    }
}
