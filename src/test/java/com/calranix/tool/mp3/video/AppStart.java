/*
 * Manual entry point that launches MainActivity under Robolectric with native graphics and runs
 * the main looper for 3000 through Launch.run. It then renders the decor view into a bitmap, saves
 * it as target/start.png and prints the absolute path. The server is stopped in finally, so it
 * stops even when launching, drawing or writing throws.
 */
package com.calranix.tool.mp3.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import adserver.AdConfigServer;

/**
 * The start (README): the app in Robolectric as Android starts it, with the ad config stand-in
 * server up; after a few seconds of its main looper, a PNG of its window. Not a test: it runs only
 * when named, with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AdConfigServer server = new AdConfigServer(new File("stubs"));
        try {
            MainActivity activity = Launch.launcher();
            Launch.run(3000);
            View window = activity.getWindow().getDecorView();
            // The decor view is laid out by now, so its width and height set the bitmap size.
            // ARGB_8888 keeps full color and alpha.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode is what makes draw put real pixels into the bitmap.
            window.draw(new Canvas(bitmap));
            File png = new File("target/start.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The started app's window: " + png);
        } finally {
            server.stop();
        }
    }
}
