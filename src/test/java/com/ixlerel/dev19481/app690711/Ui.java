/*
 * Helpers that act as a user would in the tests: pick a context menu item, build and use the
 * options menu, and release held image loads. holdImageLoads and loadImages form a pair. The first
 * drops the image cache singleton and routes AsyncTask work to a paused executor. The second runs
 * that work and idles the main looper so results reach the views. The stream reader closes what it
 * reads.
 */
package com.ixlerel.dev19481.app690711;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** What the tests do as a user: long press and pick, open the options menu, wait for images. */
final class Ui {
    /**
     * The asset folder prefix of the gallery's photos and thumbnails.
     */
    static final String GALLERY = "Photogallery_1587503326_898c053a58/gallery_0/";
    /**
     * Replaced by each holdImageLoads call; loadImages before it has been set throws a
     * NullPointerException.
     */
    private static PausedExecutorService imageLoads;

    private Ui() {
    }

    /** Long-presses the view and picks the context menu item with that title. */
    static void longPressAndPick(View view, String title) {
        view.performLongClick();
        // The context menu shows as the latest AlertDialog, and its list rows are the menu items.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // It fails when no item title matches exactly.
        throw new AssertionError("no context menu item " + title);
    }

    /** The activity's options menu, as it creates it. */
    static Menu optionsMenu(Activity activity) {
        // The popup is only a source of an empty Menu for the activity to fill.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static void pickOption(Activity activity, int id) {
        // An id the menu lacks gives a null item to onOptionsItemSelected.
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(id));
    }

    /** Empties the image cache and holds image loads until loadImages(); call before the screen starts. */
    static void holdImageLoads() {
        // Clearing the singleton drops images decoded by earlier tests, so loads really run again.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        imageLoads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(imageLoads);
    }

    /** Finishes the image loads under way and delivers their results. */
    static void loadImages() {
        imageLoads.runAll();
        // Idling the main looper delivers the finished tasks' results to their views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent a chooser offers. */
    static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; until then each chunk is copied up to its
            // count.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
