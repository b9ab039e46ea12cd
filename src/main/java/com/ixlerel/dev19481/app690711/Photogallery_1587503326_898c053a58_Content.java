/*
 * Shows a swipeable gallery of photos bundled as app assets, with options to toggle captions,
 * share the current photo and set it as wallpaper. A ViewPager is fed by the inner
 * FragmentStatePagerAdapter, which builds one viewer fragment per entry of the photo-file string
 * array and pairs it with the title and caption at the same index. The shared captionsVisible flag
 * survives recreation and is pushed to the shown and neighbouring fragments as pages scroll or the
 * option is toggled. Sharing copies the asset into internal storage and hands out a FileProvider
 * Uri. Setting a wallpaper first checks storage permission, then either streams the asset to
 * WallpaperManager or copies it to public storage, registers it with MediaStore and offers an
 * attach-data chooser, while a broadcast receiver toasts success only while a request is pending.
 */
package com.ixlerel.dev19481.app690711;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1587503326_898c053a58_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * One helper is shared by every instance of this activity because the field is static;
	 * isParentReachable delegates to it with the fixed "material" key.
	 */
	private static ActivityHelper activityHelper = new ActivityHelper();
	@Override
	protected boolean isParentReachable()
	{
		return activityHelper.isParentReachable(this, "material");
	}

	/**
	 * Maps the two unpinned detail styles from the superclass to their pinned counterparts, so
	 * this screen always gets a pinned variant with or without a background image; any other style
	 * id is returned unchanged.
	 */
	@Override protected int getDetailOverridesResId()
	{
		int overridesResId = super.getDetailOverridesResId();
		if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
			overridesResId = R.style.DetailOverrides_PinnedNoImage;
		return overridesResId;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Photogallery_1587503326_898c053a58_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	int pendingIndex = -1;
	/**
	 * Always true here, so onCreate always honours an index passed in the launch intent.
	 */
	private boolean handleIntentIndex = true;
	/**
	 * Read once per activity instance; when false the wallpaper option is removed, no wallpaper
	 * context entry is added, and both applyWallpaper and setWallpaperViaIntent do nothing.
	 */
	private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Set just before a permission request; the rationale dialog's listener reads it later, when
	 * the user answers.
	 */
	private int permissionRequestCode;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Raised just before a WallpaperManager write so the wallpaper-changed receiver knows the
	 * change came from here; lowered on failure or once the success toast is shown.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Java runs field initialisers in declaration order, so captionsEnabled is already true when
	 * this copy of it is taken.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Passed into every fragment the adapter creates, so all pages use the same cache.
	 */
	private ImageCache imageCache = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Photogallery_1587503326_898c053a58_activity_title);
		
		// On recreation the saved caption state wins, defaulting to visible when the key is
		// missing; on a fresh start captions follow captionsEnabled.
		if (savedInstanceState != null)
		{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsEnabled; 
		}
		
		// Must be obtained before any page fragment is built, since getItem hands this cache to
		// each one.
		imageCache = ImageCache.getInstance(this);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity; onDestroy unregisters it, and the two
		// calls must stay paired or Android reports a leaked receiver.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		viewPager = findViewById(R.id.pager);

		// Decide on ViewPager page margin
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		// applyDimension turns 16 dp into pixels for the current density, e.g. 32 px at density
		// 2.0, leaving a gap between pages while swiping.
		viewPager.setPageMargin(pageMargin);
		
		viewPager.setAdapter(pagerAdapter);
		// The activity listens for page changes itself so it can keep captions in step on every
		// page.
		viewPager.setOnPageChangeListener(this);
		
		// Handle index via intent (defaulting to -1 as 0 is valid index)
		if (handleIntentIndex)
		{
			Bundle extras =  getIntent().getExtras();
			
			int index = -1;
			if (extras != null)
			{
				index = extras.getInt("index_position", -1);
			}
			
			if (index != -1)
			{
				// Jumps to the requested page without animation, so the gallery opens on that
				// photo instead of scrolling to it.
				viewPager.setCurrentItem(index, false);
			}
		}
		
		
		// finds the layout and the ad view
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		// Load the ad view via the AdBannerLoader
		AdBannerLoader.loadBanner(this, layout, AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		// finds the layout and the ad view
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		// Load the ad view via the AdBannerLoader with the desired behavior
		AdBannerLoader.loadBanner(this, layout, AdPlacement.CONTENT);		
	}

	@Override
    public final void onPageScrollStateChanged(final int state)
    {
		// Nothing to do on scroll state changes
    }
	
	/**
	 * Returns an ACTION_SEND intent for the photo at index, or null when sharing is off, the index
	 * has no photo or copying fails. The asset is copied into the app's internal files directory
	 * under the current time in milliseconds plus the original extension, e.g. "cat.png" becomes
	 * "<millis>.png", so each share writes a new file that is then exposed through
	 * FileProviderWrapper with a read grant.
	 */
	private Intent createShareIntent(int index)
	{
        Intent shareIntent = null;
        if (shareEnabled)
        {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            
            String absoluteFilePath = getPhotoPath(index);
            
            if (absoluteFilePath != "")
            {
            	// The extension keeps its dot and is taken from the last '.' of the asset path.
            	String extension = absoluteFilePath.substring(absoluteFilePath.lastIndexOf("."));
            	String imageTempName = System.currentTimeMillis() + extension; // File extension - JPEG, PNG, etc.
            	File file = new File(getFilesDir(), imageTempName);
            	
            	// Both streams are closed when the block ends, also on a read or write error.
            	try (InputStream is = getAssets().open(absoluteFilePath);
            	     FileOutputStream fout = new FileOutputStream(file))
            	{
            		int size = -1;
            		byte[] buffer = new byte[1024];

            		// Copies in chunks of up to 1024 bytes; read returns -1 at end of stream,
            		// which ends the loop.
            		while ((size = is.read(buffer, 0, 1024)) > 0)
            		{
            			fout.write(buffer, 0, size);
            		}

                    // The authority is the package name plus ".provider"; the receiving app gets
                    // temporary read access to this Uri through the grant flag.
                    Uri imgUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            	}
            	catch (Exception e)
            	{
            		// Any exception from opening the asset, writing the copy or building the Uri
            		// ends here, so callers see only null and nothing is started.
            		shareIntent = null;
            	}
            }
            else
            {
            	shareIntent = null;
            }
        }
        
        return shareIntent;
	}
	
	/**
	 * Wraps the share intent in a system chooser titled with share_using; null passes through
	 * unchanged, and both callers check for it before startActivity.
	 */
	private Intent createShareChooser(int index)
	{
		// Share
		Intent shareIntent = null;
		if (shareEnabled)
		{
			shareIntent = createShareIntent(index);
			if (shareIntent != null)
			{
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareIntent;
	}

	/***
	 * Gets the path to the photo asset from the resources based on index
	 * @param index of photo
	 * @return String
	 */
	private String getPhotoPath(int index)
	{
		String relativeFilePath = "";
		String[] fileNames = getResources().getStringArray(R.array.Photogallery_1587503326_898c053a58_photo_files);

		// Out-of-range indices and empty entries in the file array yield the empty string, which
		// callers treat as no photo. Example: index 2 with entry "cat.png" yields the fixed
		// gallery folder prefix followed by "/cat.png", a path relative to the assets root.
		if (index >= 0 && index < fileNames.length)
		{
			String fileName = fileNames[index];
			if (!"".equals(fileName))
			{
				String filePath = "Photogallery_1587503326_898c053a58/gallery_0";
				relativeFilePath = filePath + "/" + fileName;
			}
		}
		
		return relativeFilePath;
	}

	/**
	 * Apply caption state to the specified fragment position if available
	 * @param position of fragment to apply caption state to
	 * @param on is true if caption should be showing
	 * @param animate is true if the caption should fade in or out
	 */
	private void applyFragmentState(int position, boolean on, boolean animate)
	{
		// The bounds check stops position + 1 from onPageScrolled on the last page from reaching
		// the adapter. instantiateItem returns the fragment the adapter already holds for that
		// position or builds one through getItem, so a page can be prepared before it scrolls into
		// view.
		if (position >= 0 && position < pagerAdapter.getCount())
		{
    		PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
    		if (fragment != null)
    		{
    			fragment.setCaptionVisible(on, animate);
    		}
		}
	}
	
	/**
	 * On a forward or reverse flip, propagate captionVisible state to neighbouring fragments
	 * so they are ready when they emerge containing the correct state.
	 */
	@Override
    public final void onPageScrolled(final int position, final float offset, final int offsetPixels)
    {
		// Apply the caption state to the current page
		applyFragmentState(position, captionsVisible, false);
		// Apply the caption state to the page on the right
		applyFragmentState(position + 1, captionsVisible, false);
    }

	@Override
	public final void onPageSelected(final int position)
	{
		viewPager.lastImageView = null;
		
		// Apply the caption state to the selected page
		applyFragmentState(position, captionsVisible, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// Disabled options are removed from the inflated menu rather than hidden, so
		// onOptionsItemSelected never receives them.
		if (menu != null)
		{
			if (!captionsEnabled)
			{
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperSupported)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareEnabled)
		{
			// Share is added in code instead of being inflated and always sits in the app bar with
			// its icon; R.id.share is the id onOptionsItemSelected matches.
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.captions:
			{
				// Save state for new fragments
				captionsVisible = !captionsVisible;
				
				// Force update on current fragment
				int currentPosition = viewPager.getCurrentItem();
				// Only the current page fades its caption; every other loaded page switches at
				// once below.
				applyFragmentState(currentPosition, captionsVisible, true);
				
				// Update the other loaded fragments too so scrolling after a toggle looks right
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
		    		// A position that was never loaded has no entry, and a destroyed one holds a
		    		// cleared reference; both give null and are skipped, so only live fragments
		    		// are updated.
		    		WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
		    		Fragment fragment = null;

		    		if (ref != null)
		    		{
		    			fragment = ref.get();
		    		}
					PhotoViewerFragment f = (PhotoViewerFragment) fragment;

					if (i != currentPosition && f != null)
					{
						f.setCaptionVisible(captionsVisible, false);
					}
				}
				return true;
			}
			case R.id.set_as_wallpaper:
				// The wallpaper is applied now if permission is already held, otherwise later from
				// onRequestPermissionsResult.
				setWallpaperWithPermission();
				return true;
			case R.id.share:
				// Shares the page currently shown; when no chooser can be built nothing starts,
				// yet the item still counts as handled.
				Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
				if (shareIntent != null)
				{
					startActivity(shareIntent);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		
		if (savedInstanceState != null)
		{
			// Written under "CaptionState", the key read back in onCreate and
			// onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Uses the same default of true as onCreate when the key is absent.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);
	}

    /**
     * Supplies one PhotoViewerFragment per photo file. The superclass may destroy off-screen
     * fragments and keep only their saved state, so fragmentRefs records which fragments are
     * currently live for the caption toggle.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position; values are weak so a destroyed fragment can be collected, and
         * destroyItem also clears them. A missing key and a cleared reference both mean no live
         * fragment.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public final int getCount()
		{
			// The page count is the length of the photo file array, re-read from resources on
			// every call.
			return getResources().getStringArray(R.array.Photogallery_1587503326_898c053a58_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Fragment result = null;
			
			Resources res = getResources();
			if (res != null)
			{
				String[] fileNames = res.getStringArray(R.array.Photogallery_1587503326_898c053a58_photo_files);
				String[] metaDataTitles = res.getStringArray(R.array.Photogallery_1587503326_898c053a58_photo_titles);
				String[] metaDataCaptions = res.getStringArray(R.array.Photogallery_1587503326_898c053a58_photo_captions);
				
				// The title and caption arrays are read at the same position as the file array, so
				// each must hold at least as many entries as the file array or this call throws
				// ArrayIndexOutOfBoundsException.
				if (fileNames != null && metaDataTitles != null && metaDataCaptions != null)
				{
					String filePath = "Photogallery_1587503326_898c053a58/gallery_0";
					String relativeFilePath = filePath + "/" + fileNames[position];
					
					// Each new fragment starts with the current caption state, so pages created
					// after a toggle already match.
					result = PhotoViewerFragment.newInstance(relativeFilePath, metaDataTitles[position], metaDataCaptions[position], captionsVisible, imageCache);
				}
			}
			
            return result;
        }

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			
			if (fragmentRefs != null)
			{
				// Clear reference to fragment once destroyed
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null)
				{
					ref.clear();
				}
			}
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// Whether the superclass hands back an existing fragment or builds one through
			// getItem, the returned object replaces any older reference stored for this position.
			Object result = super.instantiateItem(container, position);
			
			// Keep weak references to the fragments that are loaded
			if (result != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment) result;
				if (fragmentRefs != null)
				{
					WeakReference<Fragment> ref = fragmentRefs.get(position);
					if (ref != null)
					{
						ref.clear();
					}
					
					fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
				}
			}
			
			return result;
		}
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
	    super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Entries are told apart by group id, since all use Menu.NONE as item id: group 1 sets the
        // wallpaper and group 3 shares.
        if (wallpaperSupported)
        {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Context actions always act on the page currently shown, whichever view opened the menu.
		int index = viewPager.getCurrentItem();
		if (index != -1)
		{
			int groupId = item.getGroupId();

			switch (groupId)
			{
			// As wallpaper
			case 1:
				if (wallpaperSupported)
				{
					setWallpaperWithPermission();
				}
				break;
			// onCreateContextMenu never adds group 2; it is consumed with no action.
			case 2:
				break;
			// Share
			case 3:
				if (shareEnabled)
				{
					Intent shareIntent = createShareChooser(index);
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;
			default:
				// Unknown groups go to the superclass, so context items added elsewhere still
				// work.
				return super.onContextItemSelected(item);
			}

			return true;
		}
		else
		{
			return super.onContextItemSelected(item);
		}
	}

    private void setWallpaperWithPermission()
    {
    	// Remember the permission request code
        permissionRequestCode = 2;

        // With the storage permission already granted the wallpaper is applied at once; otherwise
        // the request below runs and the result arrives asynchronously.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // When the platform says a rationale should be shown, a Yes/No dialog comes first;
            // only Yes leads to the permission request, and No leaves everything unchanged.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                {
                                    ActivityCompat.requestPermissions(Photogallery_1587503326_898c053a58_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }
                        });
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Show an alert dialog with a given message; both of its buttons report to the given listener.
     *
     * @param msg      the message to show to the user.
     * @param onClickListener the OnClickListener to handle the button click.
     */
    private void showPermissionRationale(String msg, DialogInterface.OnClickListener onClickListener)
    {
        // Both buttons share one listener, which is why the caller checks which button was
        // pressed.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, onClickListener)
                .setNegativeButton(android.R.string.no, onClickListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results for other request codes go to the superclass; a denied or cancelled request,
        // with empty results, does nothing further.
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }
    
    private void applyWallpaper(int index)
    {
       	if (wallpaperSupported)
    	{
	        // Only below Gingerbread, and when the fallback helper does not demand a chooser, is
	        // the asset streamed straight into WallpaperManager; every other case takes the intent
	        // route.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.isChooserRequired())
	        {
	        	// Attempt to set through wallpaper manager
	        	String relativeFilePath = getPhotoPath(index);
	            if (relativeFilePath != "")
	            {
	                try
	                {
	                	// Raised before setStream so the wallpaper-changed broadcast it triggers
	                	// shows the success toast; lowered again if opening or writing the asset
	                	// throws.
	                	wallpaperPending = true;
	                	try (InputStream is = getResources().getAssets().open(relativeFilePath))
	                	{
	                		WallpaperManager.getInstance(this).setStream(is);
	                	}
	                }
	                catch (IOException ioException)
	                {
	                	wallpaperPending = false;
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	            }
	        }
        	else
        	{
        		setWallpaperViaIntent(index);
        	}
    	}
    }

    private void setWallpaperViaIntent(int index)
    {
    	if (wallpaperSupported)
    	{
			// Attempt to set through intent...
			String relativeFilePath = getPhotoPath(index);
			
			if (relativeFilePath != "")
			{
				// The photo is first copied into public storage named "wallpaper" plus its
				// extension, so other apps can open it; null means the copy failed.
				Uri tempUri = saveImageToGallery(index, true);
				if (tempUri == null)
				{
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}

				// The ATTACH_DATA intent is given the MediaStore Uri of the saved image
				Uri mediaStoreUri = getMediaStoreUri(this, new File(tempUri.getPath()));

				// Without a MediaStore Uri the method returns without starting anything or showing
				// a message.
				if (mediaStoreUri != null)
				{
					Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
					attach.setDataAndType(mediaStoreUri, "image/*");
					attach.putExtra("mimeType", "image/*");
					attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(attach, getString(R.string.set_as_chooser_title));
					// The grant flags let the chosen app read and write the MediaStore entry;
					// FLAG_ACTIVITY_NEW_TASK starts the chooser in a new task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException e)
					{
						// When no app handles ATTACH_DATA, the helper's fallback is preferred;
						// otherwise the asset is streamed to WallpaperManager the same way
						// applyWallpaper does.
						if (WallpaperFallbackHelper.canHandleFallback())
						{
							WallpaperFallbackHelper.handleFallback(this);
						}
						else
						{
							// Fall back to WallpaperManager
							try
							{
								if (relativeFilePath != "")
								{
									try
									{
										wallpaperPending = true;
										try (InputStream is = getResources().getAssets().open(relativeFilePath))
										{
											WallpaperManager.getInstance(this).setStream(is);
										}
									}
									catch (IOException ioException)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
					    	catch (NullPointerException e2)
					    	{
					    		
					    	}
						}
					}
				}
			}
    	}                
	}

	// Looks up the MediaStore Uri for the file, inserting it when it is not yet known
    private static Uri getMediaStoreUri(Context context, File file)
    {
        // FULL PATH TO PHOTO
        final String pathToImageFile = file.getAbsolutePath();

        // Get the image file URI from the file path
        final ContentResolver resolver = context.getContentResolver();
        // Looks for a row whose DATA column equals the absolute path; a match yields
        // EXTERNAL_CONTENT_URI with the row id appended, e.g. id 42 gives that Uri followed by
        // "/42".
        final Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID, },
                                        MediaStore.Images.Media.DATA + "=? ", new String[] { pathToImageFile }, null);

        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // The cursor is closed on both branches before returning, so no query result stays
            // open.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            // If the image doesn't yet exist in the MediaStore then insert it
            if (file.exists())
            {
                // When no row exists the file is inserted with only its path and the Uri returned
                // by insert is used; if the file is missing the method returns null.
                final ContentValues imageParameters = new ContentValues();
                imageParameters.put(MediaStore.Images.Media.DATA, pathToImageFile);

                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageParameters);
            }
        }

        return null;
    }

	/**
	 * Saves an image to the gallery, returns the Uri for sending on to other Intents if required
	 * @param index of the file currently being viewed in this Activity
	 * @param forWallpaper is true if the copy is named as a wallpaper
	 * @return Uri of the image in the Gallery filesystem otherwise null
	 */
	private Uri saveImageToGallery(int index, boolean forWallpaper)
	{
		Uri contentUri = null;
		String path = getPhotoPath(index);
		if (path != "")
		{
			Uri uri = Uri.parse(path);
			if (uri != null)
			{
		        String lastPathSegment = uri.getLastPathSegment();
				String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
				
				// Wallpaper copies keep only the extension and are renamed "wallpaper", e.g.
				// "cat.png" becomes "wallpaper.png"; other copies keep the asset's own name.
				if (forWallpaper)
				{
				    if (lastPathSegment == null || "".equals(lastPathSegment))
				    {
					        lastPathSegment = "wallpaper";
					        extension = ".jpg";
				    }
				    else
				    {
					        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					        lastPathSegment = "wallpaper";
				    }
				}
				else
				{
				    if (lastPathSegment == null || "".equals(lastPathSegment))
				    {
					        lastPathSegment = "image";
					        extension = ".jpg";
				    }
				}
				
			    // Make sure the destination directory is available before copying 
			    File outputFile;
				File destinationDir;
				
				// From Froyo on the public Pictures directory comes from the platform API; on
				// older versions the same location is built by hand from the external storage
				// root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
			        destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
			        		File.separator + "Cute Gacha GL wallpapers");
				}
				else
				{
					// Deprecated API
					destinationDir = new File(Environment.getExternalStorageDirectory() 
							+ File.separator + "Pictures" + File.separator 
							+ "Cute Gacha GL wallpapers");
				}
				
				if (!destinationDir.exists())
				{
			        // mkdirs also creates any missing parent directories.
			        destinationDir.mkdirs();
			    }
			
			    String destinationDirPath = destinationDir.getAbsolutePath();
			    String imageContentUrl = null;
				if (destinationDirPath != null)
				{
				    // Picks a name that does not overwrite an earlier saved copy.
				    imageContentUrl = uniqueFileUrl(destinationDirPath, lastPathSegment, extension);
				}
			
				if (imageContentUrl != null)
				{
					uri = Uri.parse(imageContentUrl);
					if (uri != null)
					{
						outputFile = new File(uri.getPath());
					}
					else
					{
						outputFile = null; 
					}
				}
				else
				{
					uri = null;
					outputFile = null; 
				}

				if (outputFile != null)
				{
					try
					{
						// openFd works only for assets stored uncompressed in the package; for a
						// compressed one it throws, which lands in the catch below.
						AssetFileDescriptor afd = getResources().getAssets().openFd(path);
						copyStream(afd, outputFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					}
					catch (IOException e)
					{
						// Only reached if the filesystem location can't be accessed: no partial
						// copy is left, and null tells the caller that nothing was saved.
						e.printStackTrace();
						outputFile.delete();
						uri = null;
					}
				}

				contentUri = uri;
			}
		}
		
		return contentUri;
    }
	
	/**
	 * Find an acceptable filename based on original name and destination
	 * @param destinationDirPath to search
	 * @param name of file
	 * @param extension to use
	 * @return file URL of the unused name
	 */
    private static String uniqueFileUrl(String destinationDirPath, String name, String extension)
    {
      File file = new File(destinationDirPath, name + extension);

      int postfix = 0;
      while (file.exists())
      {
        postfix++;
        file = new File(destinationDirPath, name + postfix + extension);
      }

      return "file://" + destinationDirPath + File.separator + file.getName();
    }
	
    /**
     * Copy stream from AssetFileDescriptor to file
     * @param afd asset to read from
     * @param file to write to
     * @throws IOException
     */
	private static void copyStream(AssetFileDescriptor afd, File file) throws IOException
	{
        InputStream in = null;
        OutputStream out = null;
        
		try
		{
		    byte[] buffer = new byte[8192];
	        in = new BufferedInputStream(afd.createInputStream());
	        out = new BufferedOutputStream(new FileOutputStream(file));
	
	        int n = 0;
	        // Reads up to 8192 bytes at a time until -1 marks end of stream; a 20000-byte asset
	        // read in full chunks takes reads of 8192, 8192 and 3616 bytes.
	        while ((n = in.read(buffer)) != -1)
	        {
	            out.write(buffer, 0, n);
	        }
        }
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Both streams are closed whether or not copying failed; closing the buffered output
			// flushes its last partial buffer, so an error there is rethrown as a failed copy too.
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Inner, non-static receiver so it can read and reset the activity's wallpaperPending flag;
	 * wallpaper changes made while nothing is pending are ignored.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			// Wallpaper changed message, toast if pending
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * These lifecycle overrides only forward to the superclass.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
