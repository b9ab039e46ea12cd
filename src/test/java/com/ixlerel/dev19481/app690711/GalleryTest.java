/*
 * Robolectric checks of the photo grid and everything reached from it. The opened grid's column
 * count and cell sizes follow the screen width. Thumbnails decode on a held executor and appear
 * only after Ui.loadImages(). A tap opens the viewer at the tapped cell, and a long press offers
 * sharing through FileAssetProvider or copying the photo for use as a wallpaper. Each test empties
 * the image cache and holds image loads before any screen opens, so no decoded image carries over
 * from an earlier test.
 */
package com.ixlerel.dev19481.app690711;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The Robolectric application, used for assets, the content resolver, permission grants and
     * the package manager.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This must run before a grid opens, or the grid's first loads would run at once on the
        // real executor and the thumbnails would not start empty.
        Ui.holdImageLoads();
    }

    private Photogallery_1587503326_898c053a58 openGrid() {
        return Robolectric.buildActivity(Photogallery_1587503326_898c053a58.class).setup().get();
    }

    private View cell(Photogallery_1587503326_898c053a58 grid, int position) {
        // This works only for positions the grid has laid out, which setup() does for the first
        // cells; an unlaid position returns a null holder and fails with a NullPointerException.
        return grid.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The one folder that the app made under Pictures for its wallpaper copies. */
    static File wallpaperDir() {
        // This fails unless the app made exactly one entry under Pictures, so a second folder from
        // the same test would break callers.
        File[] made = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, made.length);
        return made[0];
    }

    @Test
    public void gridShowsEveryThumbnailSpacedAndDropsItsAdapterWhenGone() {
        ActivityController<Photogallery_1587503326_898c053a58> screen =
                Robolectric.buildActivity(Photogallery_1587503326_898c053a58.class).setup();
        RecyclerView grid = screen.get().recyclerView;
        assertTrue(grid instanceof DetachingRecyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        // 320 x 470 screen: cells of 106 give 3 columns and a rest, so 4 columns of 80
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = cell(screen.get(), 2).findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        // The image load is held, so the cell has no picture until loadImages() releases it.
        assertNull(thumbnail.getDrawable());

        Ui.loadImages();
        assertNotNull(thumbnail.getDrawable());
        // Once the picture is set, the cell's tag is back to null.
        assertNull(thumbnail.getTag());

        Rect offsets = new Rect();
        grid.getItemDecorationAt(0).getItemOffsets(offsets, thumbnail, grid, new RecyclerView.State());
        // The first item decoration adds 2 pixels on every side of each cell.
        assertEquals(new Rect(2, 2, 2, 2), offsets);

        screen.pause().stop().destroy();
        // Destroying the screen detaches the adapter from the grid, which is checked through the
        // reference kept before destroy.
        assertNull(grid.getAdapter());
    }

    @Test
    public void columnCountFillsTheScreenWidth() {
        // Cell width is the screen width split over the span count: 1000 / 4 = 250 here, and 1080
        // / 3 = 360 below.
        RuntimeEnvironment.setQualifiers("w1000dp-h1800dp");
        Photogallery_1587503326_898c053a58 grid = openGrid();
        assertEquals(4, ((GridLayoutManager) grid.layoutManager).getSpanCount());
        assertEquals(250, ((ImageView) cell(grid, 0).findViewById(R.id.thumbnail)).getLayoutParams().width);

        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        // A fresh screen is needed so it reads the new qualifiers.
        grid = openGrid();
        assertEquals(3, ((GridLayoutManager) grid.layoutManager).getSpanCount());
        assertEquals(360, ((ImageView) cell(grid, 0).findViewById(R.id.thumbnail)).getLayoutParams().width);
    }

    @Test
    public void imageLoadLeavesARecycledViewAlone() {
        ImageView view = new ImageView(app);
        // The tag marks which path the view shows now; changing it below stands for a recycled
        // cell before its load ends.
        view.setTag(Ui.GALLERY + "thumb_1.jpg");
        // Passing a task asks the cache to load the path in the background and hand the result to
        // that task.
        ImageCache.getInstance(app).getDrawable(Ui.GALLERY + "thumb_1.jpg", new ImageLoadTask(view, Ui.GALLERY + "thumb_1.jpg"));
        view.setTag(Ui.GALLERY + "thumb_2.jpg");
        Ui.loadImages();
        assertNull(view.getDrawable());
        // the decoded image is cached all the same
        assertNotNull(ImageCache.getInstance(app).getDrawable(Ui.GALLERY + "thumb_1.jpg", null));
    }

    @Test
    public void tappingACellOpensTheViewerOnIt() {
        Photogallery_1587503326_898c053a58 grid = openGrid();
        cell(grid, 2).performClick();
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(Photogallery_1587503326_898c053a58_Content.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped position under the "index_position" key.
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareSendsTheProvidersUriThatOtherAppsCanRead() throws Exception {
        // The provider must be created first, or the resolver has nothing to answer its authority.
        Robolectric.buildContentProvider(FileAssetProvider.class).create();
        Photogallery_1587503326_898c053a58 grid = openGrid();
        Ui.longPressAndPick(cell(grid, 1), "Share");

        Intent send = Ui.chosen(shadowOf(grid).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI is the provider's authority followed by the asset path, so the second
        // cell maps to photo_2.jpg.
        assertEquals("content://com.ixlerel.dev19481.app690711.provider.FileAssetProvider/" + Ui.GALLERY + "photo_2.jpg",
                photo.toString());
        // Reading through the resolver must give the very bytes of the asset.
        assertArrayEquals(Ui.read(app.getAssets().open(Ui.GALLERY + "photo_2.jpg")),
                Ui.read(app.getContentResolver().openInputStream(photo)));
    }

    @Test
    public void fileAssetProviderDescribesAssetsAndRefusesMissingOnes() throws Exception {
        Robolectric.buildContentProvider(FileAssetProvider.class).create();
        ContentResolver resolver = app.getContentResolver();
        String base = "content://com.ixlerel.dev19481.app690711.provider.FileAssetProvider/";

        try (Cursor found = resolver.query(Uri.parse(base + Ui.GALLERY + "photo_1.jpg"), null, null, null, null)) {
            assertTrue(found.moveToFirst());
            assertEquals("photo_1.jpg", found.getString(found.getColumnIndex("_display_name")));
            // The reported size must equal the asset's own file descriptor length.
            assertEquals(app.getAssets().openFd(Ui.GALLERY + "photo_1.jpg").getLength(),
                    found.getLong(found.getColumnIndex("_size")));
            assertEquals("image/jpeg", found.getString(found.getColumnIndex("mime_type")));
        }
        Uri missing = Uri.parse(base + Ui.GALLERY + "none.jpg");
        // A missing asset still yields a row, but that row has no _size column, so getColumnIndex
        // gives -1.
        try (Cursor unread = resolver.query(missing, null, null, null, null)) {
            assertTrue(unread.moveToFirst());
            assertEquals(-1, unread.getColumnIndex("_size"));
        }
        try {
            resolver.openInputStream(missing);
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            // Opening a missing asset fails with FileNotFoundException, and its message names the
            // URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void longPressWallpaperCopiesThePhotoUnderAFreeNameAndOffersSetAs() {
        // With the permission already granted, the copy goes ahead without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Photogallery_1587503326_898c053a58 grid = openGrid();
        Ui.longPressAndPick(cell(grid, 0), "Set as wallpaper");

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = Ui.chosen(chooser);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The copy is registered in the media store, and the chooser offers its media URI.
        assertTrue(attach.getDataString().startsWith("content://media/external/images/media/"));
        File copy = new File(wallpaperDir(), "wallpaper.jpg");
        assertTrue(copy.exists());
        // The first media insert records the copy's absolute path as its DATA column.
        assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // "wallpaper.jpg" is taken now, so the second copy must land as "wallpaper1.jpg" in the
        // same single folder.
        Ui.longPressAndPick(cell(grid, 0), "Set as wallpaper");
        assertNotNull(shadowOf(grid).getNextStartedActivity());
        assertTrue(new File(wallpaperDir(), "wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperAsksForStorageFirst() {
        Photogallery_1587503326_898c053a58 grid = openGrid();
        Ui.longPressAndPick(cell(grid, 0), "Set as wallpaper");
        // Without the permission, the first step is a request for storage alone.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(grid).getLastRequestedPermission().requestedPermissions);
        shadowOf(grid).getNextStartedActivity(); // the system's permission screen

        // refused: nothing is copied or offered
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals(0, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);

        // the system wants a rationale: the dialog first, then the request on Yes
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // A fresh screen picks up the rationale flag; the dialog shows instead of a direct
        // request.
        grid = openGrid();
        Ui.longPressAndPick(cell(grid, 0), "Set as wallpaper");
        assertNull(shadowOf(grid).getLastRequestedPermission());
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The Yes click's work is posted to the main looper, so it must be idled before the
        // request can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);

        // granted: the wallpaper goes ahead
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PERMISSION_GRANTED; on it the pending wallpaper action continues to the "Set as"
        // chooser.
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(Intent.ACTION_ATTACH_DATA, Ui.chosen(shadowOf(grid).getNextStartedActivity()).getAction());
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void withNoAppToSetAsTheFallbackOrElseTheWallpaperManagerSetsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // "Set as" chooser has no taker and the app falls back.
        shadowOf(app).checkActivities(true);
        Photogallery_1587503326_898c053a58 grid = openGrid();

        Ui.longPressAndPick(cell(grid, 3), "Set as wallpaper");
        assertNull(shadowOf(grid).getNextStartedActivity());
        // With no picker, the fourth photo's bytes reach the wallpaper manager, captured by
        // WallpaperShadow.
        assertArrayEquals(Ui.read(app.getAssets().open(Ui.GALLERY + "photo_4.jpg")), WallpaperShadow.wallpaper);
        // The toast answers only the first change broadcast after the app set the wallpaper
        // itself.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // a later change that the app did not start shows nothing
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // with a system wallpaper picker, that is the fallback
        ComponentName picker = new ComponentName("com.example.wallpapers", "Picker");
        // A picker activity with an ACTION_SET_WALLPAPER filter in the default category makes that
        // intent resolve, so it becomes the fallback.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Ui.longPressAndPick(cell(grid, 3), "Set as wallpaper");
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }
}
