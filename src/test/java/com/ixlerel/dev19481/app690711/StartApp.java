/*
 * Builds the start screen fully, then prints its title and each list entry numbered from 1. It
 * then draws the window's decor view into a bitmap of the same size and saves it as a PNG. Native
 * graphics mode lets the drawing give real pixels.
 */
package com.ixlerel.dev19481.app690711;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: launches the app's start screen under Robolectric, prints the
 * entries it lists and writes a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity_000 start = Robolectric.buildActivity(Activity_000.class).setup().get();
        System.out.println("Start screen: " + start.getTitle());
        ListView entries = start.findViewById(R.id.entries);
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println("  " + (i + 1) + ". " + entries.getItemAtPosition(i));
        }
        View screen = start.getWindow().getDecorView();
        // The decor view has its size only after setup() has laid it out; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
