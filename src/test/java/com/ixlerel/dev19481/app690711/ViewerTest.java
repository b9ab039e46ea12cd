/*
 * Robolectric tests for the photo viewer activity, which is opened at a photo index passed as the
 * "index_position" intent extra. openViewer builds and resumes it. The tests reach each page's
 * view through the adapter's fragmentRefs and drive the menu and long-press options through Ui
 * helpers. Image loads are held before every test, so a test sees a decoded image only after
 * calling Ui.loadImages.
 */
package com.ixlerel.dev19481.app690711;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Used to build intents and to read the app's assets and content resolver when comparing
     * shared bytes.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This must run before the activity is built, or pages could start loading images before
        // the hold is in place.
        Ui.holdImageLoads();
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is
     * returned so that a test can recreate the activity later.
     */
    private ActivityController<Photogallery_1587503326_898c053a58_Content> openViewer(int index) {
        Intent intent = new Intent(app, Photogallery_1587503326_898c053a58_Content.class).putExtra("index_position", index);
        return Robolectric.buildActivity(Photogallery_1587503326_898c053a58_Content.class, intent).setup();
    }

    private static View page(Photogallery_1587503326_898c053a58_Content viewer, int position) {
        // Only positions whose fragment has already been created can be looked up, which is why
        // page 3 is checked only after paging to it.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /**
     * A panel that is INVISIBLE or GONE both give false, so only VISIBLE counts as shown.
     */
    private static boolean captionShown(Photogallery_1587503326_898c053a58_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pagesEveryPhotoWithTitleAndCaptionFromTheGivenIndex() {
        Photogallery_1587503326_898c053a58_Content viewer = openViewer(2).get();
        // Four photos are expected, and index 2 opens on the third page.
        assertEquals(4, viewer.viewPager.getAdapter().getCount());
        assertEquals(2, viewer.viewPager.getCurrentItem());
        View page = page(viewer, 2);
        assertEquals("Green triangle", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A green triangle on white.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        // Until the held loads are released, the ImageView may have no drawable.
        Ui.loadImages();
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Photogallery_1587503326_898c053a58_Content> screen = openViewer(1);
        Photogallery_1587503326_898c053a58_Content viewer = screen.get();
        // Captions start out shown.
        assertTrue(captionShown(viewer, 1));

        // A single toggle must hide the caption on the current page and on the already created
        // neighbours 0 and 2.
        Ui.pickOption(viewer, R.id.captions);
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.caption_panel).getVisibility());
        // a page loaded later follows
        viewer.viewPager.setCurrentItem(3, false);
        assertEquals(View.GONE, page(viewer, 3).findViewById(R.id.caption_panel).getVisibility());

        // recreate() destroys the activity and builds a new one, so the hidden state must be
        // carried across. Toggling again must then bring the caption back.
        viewer = screen.recreate().get();
        assertEquals(View.GONE, page(viewer, viewer.viewPager.getCurrentItem()).findViewById(R.id.caption_panel).getVisibility());
        Ui.pickOption(viewer, R.id.captions);
        assertTrue(captionShown(viewer, viewer.viewPager.getCurrentItem()));
    }

    @Test
    public void shareSendsACopyThroughTheFileProviderWithTheReadGrant() throws Exception {
        Robolectric.buildContentProvider(FileProviderWrapper.class).create();
        Photogallery_1587503326_898c053a58_Content viewer = openViewer(1).get();
        Ui.pickOption(viewer, R.id.share);
        Intent send = Ui.chosen(shadowOf(viewer).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.toString().startsWith("content://com.ixlerel.dev19481.app690711.provider/"));
        // The test expects index 1 to share photo_2.jpg, so the file numbers run one ahead of the
        // page index.
        byte[] photo = Ui.read(app.getAssets().open(Ui.GALLERY + "photo_2.jpg"));
        // Byte-for-byte equality shows that the content URI serves a full copy of the asset.
        assertArrayEquals(photo, Ui.read(app.getContentResolver().openInputStream(shared)));

        // the same from a long press on the photo
        Ui.longPressAndPick(page(viewer, 1).findViewById(R.id.photo), "Share");
        send = Ui.chosen(shadowOf(viewer).getNextStartedActivity());
        assertArrayEquals(photo, Ui.read(app.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))));
    }

    @Test
    public void shareFromTheMenuStartsNothingWhenTheCopyFails() throws Exception {
        Photogallery_1587503326_898c053a58_Content viewer = openViewer(1).get();
        // the files dir can't take the copy: a plain file stands where the folder was
        File files = viewer.getFilesDir();
        for (File f : files.listFiles()) {
            f.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        Ui.pickOption(viewer, R.id.share);
        // Null means no chooser or other activity was started.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromTheMenuOrALongPress() {
        // The wallpaper copy is written to external storage, so the permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Photogallery_1587503326_898c053a58_Content viewer = openViewer(3).get();

        Ui.pickOption(viewer, R.id.set_as_wallpaper);
        File dir = GalleryTest.wallpaperDir();
        Intent attach = Ui.chosen(shadowOf(viewer).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at a media-store image entry and not at a file path.
        assertTrue(attach.getDataString().startsWith("content://media/external/images/media/"));
        assertTrue(new File(dir, "wallpaper.jpg").exists());

        Ui.longPressAndPick(page(viewer, 3).findViewById(R.id.photo), "Set as wallpaper");
        assertEquals(Intent.ACTION_ATTACH_DATA, Ui.chosen(shadowOf(viewer).getNextStartedActivity()).getAction());
        // The second save does not overwrite the first. It is stored as wallpaper1.jpg next to
        // wallpaper.jpg.
        assertTrue(new File(dir, "wallpaper1.jpg").exists());
    }
}
