/*
 * Shows one gallery's photos as a grid of square thumbnails; a tap opens a detail screen, and a
 * long press offers a context menu to set the photo as wallpaper or to share it. onCreate sizes
 * the cells and builds the RecyclerView with PhotoGridAdapter. Its view holders report taps
 * through PhotoSelectionListener, and they build menus whose group id picks the action and whose
 * item id carries the adapter position. The wallpaper action may wait on a storage permission
 * request, so the position is kept in an instance field until applyWallpaper runs. The
 * wallpaperPending flag is shared with the broadcast receiver, so the success toast appears only
 * for a wallpaper that this screen set directly.
 */
package com.ixlerel.dev19481.app690711;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixlerel.dev19481.app690711.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Grid view for the photos of this gallery.
 */
public class Photogallery_1587503326_898c053a58 extends AndromoActivity implements PhotoSelectionListener {
    /**
     * Static so that the static nested view holder can read it when it decides whether to attach a
     * context menu and which entries to add.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    /**
     * -1 means not set yet; onCreate then loads the value from PhotoPrefs.
     */
    int startIndex = -1;
    private int lastIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call. It is cleared when that
     * call fails, or when WallpaperSetReceiver handles the next wallpaper-changed broadcast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoGridAdapter adapter;
    private static final int PERMISSION_REQUEST_CODE_WALLPAPER = 2;
    /**
     * The rationale dialog's listener reads this field when it requests permission, so that the
     * result comes back under the wallpaper request code.
     */
    int permissionRequestCode;
    /**
     * Holds the tapped position while the permission request is pending, so that
     * onRequestPermissionsResult can still apply the right photo.
     */
    private int pendingPosition;

    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing decoration; 0 or any other value selects a
     * single-column list.
     */
    private int layoutType = 1;

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1587503326_898c053a58_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);

        // Only loads the start index when no value has been set yet.
        if (startIndex == -1) {
            startIndex = PhotoPrefs.getStartIndex(this);
        }

        setToolbarTitle(R.string.Photogallery_1587503326_898c053a58_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Using a third of the shorter side gives at least three columns. At 1080x1920 this
            // gives min(360,640)=360, 1080/360=3 columns, and a width of 360. At 1000x1920 it
            // gives 333, 1000/333=3, and 3<3.003 rounds up to 4 columns of 250.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up whenever the width is not an exact multiple, so cells
            // shrink instead of leaving a gap at the right edge.
            if (columnCount < ((double) display.getWidth()) / columnWidth) {
                ++columnCount;
            }
            // Recomputed from the final count so the columns fill the display width. For a
            // 1920-wide landscape display this gives 6 columns of 320.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // pick the layout manager for the layout type
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoGridAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded here and again in onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Reacts to the system's wallpaper-changed broadcast for as long as the activity exists,
     * between onCreate and onDestroy.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Changes made by anything other than this screen's direct setStream path leave the
            // flag false, so no toast is shown for them.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Context menu
     */

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The view holder put the adapter position into the item id, so the id is a photo index
        // and not a menu resource id.
        final int position = item.getItemId();

        // NO_POSITION appears when the holder had no adapter position while its menu was built.
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // wallpaper
                    // The menu selection is consumed even when wallpapers are disabled, so nothing
                    // is passed on to the superclass.
                    if (wallpaperEnabled) {
                        permissionRequestCode = PERMISSION_REQUEST_CODE_WALLPAPER;
                        pendingPosition = position;
                        // Writing the copy into the public Pictures folder needs external storage
                        // write access. That copy is made on the setWallpaperViaIntent path.
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Display a dialog with rationale
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A "no" answer does nothing, and the wallpaper is not
                                        // applied.
                                        if(which == DialogInterface.BUTTON_POSITIVE){
                                            //Yes button clicked
                                            ActivityCompat.requestPermissions(Photogallery_1587503326_898c053a58.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                String message = getString(R.string.file_save_permission_request);
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.yes, listener)
                                        .setNegativeButton(android.R.string.no, listener)
                                        .create()
                                        .show();
                            } else {
                                // no explanation needed
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSION_REQUEST_CODE_WALLPAPER);
                            }
                        } else {
                            // The permission is already held, so the wallpaper is applied at once
                            // with no request.
                            applyWallpaper(pendingPosition);
                        }
                        return true;
                    }
                    return true;
                case 2: // content
                    // nop
                    return true;
                case 3: // share
                    if (shareEnabled) {
                        Intent intent = null;
                        // A blank entry in the files array makes getAssetPath return "", which
                        // skips sharing.
                        String path = getAssetPath(position);
                        if (path != "") {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed to JPEG whatever the file's extension is.
                            shareIntent.setType("image/jpeg");
                            // The image is handed over as a content URI under the app's own
                            // provider authority, with the asset path appended; no file is copied
                            // to storage for sharing.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.ixlerel.dev19481.app690711.provider.FileAssetProvider/"
                                            + path));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                        return true;
                    }
                    return true;
            }
            // Groups other than 1, 2 and 3 go to the superclass handler.
            return super.onContextItemSelected(item);
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the wallpaper request is handled here. A denial or a cancel ends silently with
            // no message.
            case PERMISSION_REQUEST_CODE_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    applyWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

    /**
     * Options
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wallpaper
     */

    private String getAssetPath(int position) {
        String[] filesArray = getResources().getStringArray(R.array.Photogallery_1587503326_898c053a58_photo_files);
        return !"".equals(filesArray[position])
                ? "Photogallery_1587503326_898c053a58/gallery_0/" + filesArray[position]
                : "";
    }

    private void applyWallpaper(int position) {

        if (!wallpaperEnabled) {
            return;
        }

        // The direct setStream branch runs only below API 9 and only when WallpaperFallbackHelper
        // does not require a chooser; every other case goes through setWallpaperViaIntent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.isChooserRequired()) {
            String path = getAssetPath(position);
            if (path != "") {
                try {
                    // Set before the call so the broadcast that follows a successful set triggers
                    // the success toast.
                    wallpaperPending = true;
                    try (InputStream input = getResources().getAssets().open(path)) {
                        WallpaperManager.getInstance(this).setStream(input);
                    }
                }
                catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            setWallpaperViaIntent(position);
        }
    }

    /**
     * Copies the asset into the public Pictures folder and resolves a MediaStore content URI for
     * it. It then offers an ACTION_ATTACH_DATA chooser so the user picks the app that sets the
     * wallpaper.
     */
    private void setWallpaperViaIntent(int position) {

        if (!wallpaperEnabled) {
            return;
        }

        String path = getAssetPath(position);

        if (path == "") {
            return;
        }

        // A null result means no copy was made, because of a blank entry or an IOException.
        Uri uri = copyAssetToGallery(position, wallpaperEnabled);
        if (uri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        // The copy's URI uses the file scheme, so getPath yields the absolute path that MediaStore
        // matches in its DATA column.
        Uri imageUri = getMediaStoreUri(this, new File(uri.getPath()));
        if (imageUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Read and write grants go to whichever app the user picks in the chooser.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // When no activity can handle the chooser, WallpaperFallbackHelper is tried first.
                // Only if it cannot handle the case is the asset streamed directly into
                // WallpaperManager.
                if (WallpaperFallbackHelper.canHandleFallback()) {
                    WallpaperFallbackHelper.handleFallback(this);
                } else {
                    try {
                        if (path != "") {
                            try {
                                wallpaperPending = true;
                                try (InputStream input = getResources().getAssets().open(path)) {
                                    WallpaperManager.getInstance(this).setStream(input);
                                }
                            } catch (IOException ex) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException ex) {
                        // nop
                    }
                }
            }
        }
    }

    /**
     * Looks up an existing MediaStore image row whose DATA column equals the file's absolute path
     * and builds a content URI from its _ID. If there is no such row but the file exists, it
     * inserts a new row with just that path. It returns null when neither applies, and the cursor
     * is closed on both branches.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        Uri imageUri = null;
        String absPath = file.getAbsolutePath();
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{absPath}, null);
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            // The _ID is appended to the external images URI, giving a URI that ends in "/42" for
            // id 42.
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absPath);
            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (c != null) {
            c.close();
        }
        return imageUri;
    }

    /**
     * Copies the photo's asset into a gallery folder under public Pictures and returns the
     * file-scheme URI of the copy, or null if the entry is blank or the copy fails.
     */
    private Uri copyAssetToGallery(int position, boolean forWallpaper) {

        String path = getAssetPath(position);

        if (path == "") {
            return null;
        }

        // The asset path is relative, so its last path segment is just the file name, such as
        // "a.jpg".
        Uri uriSrc = Uri.parse(path);
        if (uriSrc == null) {
            return null;
        }

        String filename = uriSrc.getLastPathSegment();
        // The extension keeps its dot, so "a.jpg" gives ".jpg". Asset names must contain a dot,
        // because lastIndexOf returns -1 otherwise and substring then throws.
        String extension = filename.substring(filename.lastIndexOf("."));

        // For wallpapers the base name is replaced but the extension is kept, so "a.jpg" becomes
        // the name "wallpaper" with ".jpg".
        if (forWallpaper) {
            if (filename != null && !"".equals(filename)) {
                extension = filename.substring(filename.lastIndexOf("."));
                filename = "wallpaper";
            } else {
                filename = "wallpaper";
                extension = ".jpg";
            }
        } else {
            if (filename == null || "".equals(filename)) {
                filename = "image";
                extension = ".jpg";
            }
        }

        File dir;
        String path_text;
        // On API 8 and above the public Pictures directory comes from the platform. Older versions
        // build the same "Pictures" subfolder path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Gets the directory for the user's public pictures directory.
            dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Cute Gacha GL wallpapers");
        } else {
            path_text = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Gacha GL wallpapers";
            dir = new File(path_text);
        }

        if (!dir.exists()) {
            // The folder is created on first use, along with any missing parent folders.
            dir.mkdirs();
        }

        Uri uriDest = null;
        File outputFile = null;
        path_text = dir.getAbsolutePath();
        if (path_text != null) {
            // The copy never overwrites an earlier one; uniqueFileUrl picks the next free numbered
            // name.
            path_text = uniqueFileUrl(path_text, filename, extension);
        }
        if (path_text != null) {
            uriDest = Uri.parse(path_text);
            if (uriDest != null) {
                // The file-scheme URL is parsed back, so getPath gives the plain filesystem path
                // for the output file.
                outputFile = new File(uriDest.getPath());
            }
        }

        if (outputFile != null) {
            try {
                AssetFileDescriptor fd = getResources().getAssets().openFd(path);
                copyStream(fd, outputFile);
                // Asks the media scanner to index the new file so that it shows up in gallery
                // apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriDest));
            } catch (IOException e) {
                // No partial copy is left, and null tells the caller that nothing was saved.
                e.printStackTrace();
                outputFile.delete();
                uriDest = null;
            }
        }

        return uriDest;
    }

    private static String uniqueFileUrl(String dirPath, String filename, String extension) {
        int counter = 0;
        String name = filename + extension;
        File file = new File(dirPath, name);
        while (file.exists()) {
            name = filename + (++counter) + extension;
            file = new File(dirPath, name);
        }
        return "file://" + dirPath + File.separator + name;
    }

    /**
     * Streams the asset into the output file through an 8 KB buffer. A read or write failure is
     * logged and rethrown, so that copyAssetToGallery deletes the partial file. Closing the
     * buffered output stream flushes any remaining bytes.
     */
    private static void copyStream(AssetFileDescriptor fd, File outputFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[1024 * 8];
            input = new BufferedInputStream(fd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            // read returns -1 at end of stream; only the bytes actually read on each pass are
            // written.
            for (int read; (read = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    // Launch
    @Override
    public final void onPhotoSelected(int position) {
        // The detail activity is looked up by name at runtime; if the class cannot be found, the
        // tap does nothing.
        String className = "com.ixlerel.dev19481.app690711.Photogallery_1587503326_898c053a58_Content";
        try {
            Class<?> cls = Class.forName(className);
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail activity in the task instead of stacking another
            // copy. The grid position is passed as "index_position".
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException ex) {
            // nop
        }
    }

    /**
     * Binds one thumbnail per entry in the index files array, with every cell sized to the column
     * width that the activity computed.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

        /**
         * View Holder
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoSelectionListener listener;

            public PhotoViewHolder(View v, int itemSize, PhotoSelectionListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both set to the column width, which keeps each
                    // thumbnail square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION during a layout pass; the value goes
                    // to the listener unchecked.
                    final int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // group 1: wallpaper
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // group 3: share
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        private PhotoSelectionListener listener;
        /**
         * The index files array drives the item count and the thumbnail paths, while the
         * activity's actions read the separate photo files array by the same position.
         */
        int filesArrayRes = R.array.Photogallery_1587503326_898c053a58_photo_index_files;
        private int columnWidth;

        // Provide a suitable constructor (depends on the kind of dataset)
        public PhotoGridAdapter(Context context, int columnWidth, PhotoSelectionListener listener) {
            inflater = LayoutInflater.from(context);
            // The cache comes from ImageCache.getInstance, so thumbnail lookups go through the
            // instance it returns instead of a cache held by this adapter alone.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(filesArrayRes);
            this.columnWidth = columnWidth;
            this.listener = listener;
        }

        // Provide new view holders
        @Override
        public final PhotoGridAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, columnWidth, listener);
        }

        @Override
        public final void onBindViewHolder(PhotoGridAdapter.PhotoViewHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                // Uses the same asset prefix as getAssetPath, but takes the file name from the
                // index array.
                String path = "Photogallery_1587503326_898c053a58" + "/" + "gallery_0" + "/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, path);

                // The tag records which path this view is waiting for. On a cache hit the drawable
                // is set at once and the tag is cleared, while a miss leaves the tag set and
                // passes the load task to the cache.
                holder.thumbnail.setTag(path);
                BitmapDrawable value = imageCache.getDrawable(path, task);

                if (value != null) {
                    holder.thumbnail.setImageDrawable(value);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The item count comes from the index files array, so an empty array shows an empty
            // grid.
            return photoFiles.length;
        }
    }
}
