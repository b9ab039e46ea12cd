/*
 * Shows one WebView page and sends link clicks elsewhere by scheme. The page comes from a bundled
 * asset named by an intent extra, from saved state, or from a string resource. CustomWebViewClient
 * keeps currentUrl and lastUrl as pages start and links are clicked. The refresh menu, the back
 * key and the load-error dialog all read them; that dialog swaps a failed page for about:blank and
 * offers Retry. CustomWebChromeClient answers geolocation prompts, keeping the callback and origin
 * in fields until onRequestPermissionsResult delivers the runtime permission outcome. Lifecycle
 * methods pause and resume the WebView and cookie syncing, and track whether the screen is
 * resumed, which the error dialog checks.
 */
package com.ixlerel.dev19481.app690711;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixlerel.dev19481.app690711.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class Custompage_1587512402_2d46c77162 extends AndromoActivity {

    // The last URL that started loading, other than about:blank. Retry, refresh and the back key
    // all use it, so an error page never replaces it.
    private String currentUrl;
    // True between onResume and onPause. handleLoadError shows its dialog only while this is true.
    private boolean resumed;
    WebView webView;
    MenuItem refreshItem;
    // -1 means not yet set. onCreate fills it from PhotoPrefs.getColor only in that case.
    int themeColor = -1;
    private int pendingId = -1;
    // Static, so every instance of this screen shares it. Only isParentReachable uses it.
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    // Always true in this code. With true, handleUrl keeps web URIs in the WebView and sends other
    // unmatched URIs down the external-URI path. The sms/smsto branch and the checks after that
    // block run only when it is false.
    private boolean handleLinksInternally = true;
    // Set by onPageStarted and onPageFinished. onCreateOptionsMenu reads it so a menu built during
    // a load still shows the spinner.
    private boolean loading = false;
    // While false, the WebView geolocation setting is never turned on and every site prompt is
    // denied.
    private boolean geolocationEnabled = false;
    // Drives five zoom-related WebSettings in onCreate.
    private boolean zoomEnabled = true;
    // Both permissions are requested together under request code 1, which
    // onRequestPermissionsResult matches.
    private static String[] permissionNames = { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION };
    // Holds a geolocation prompt while the runtime permission request is open; cleared once the
    // result arrives.
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    // lastUrl records the last URI that was handed to another app or allowed to load. An
    // about:blank navigation can then replay it.
    final class CustomWebViewClient extends WebViewClient {
        String lastUrl = "";

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        	// After the render process is gone this WebView cannot be used again. It is taken out of
        	// the layout, destroyed and nulled, and every later use checks for null. Returning true
        	// tells the system the app dealt with the crash, which keeps the app process from being
        	// killed with it.
        	if (webView != null) {
        		((ViewGroup) webView.getParent()).removeView(webView);
        		webView.destroy();
        		webView = null;
        	}
        	return true;
        }

        /**
         * Only errors for the main page count: the failing URL must equal currentUrl. Errors for
         * images, scripts and other subresources are ignored.
         */
        private void handleLoadError(final WebView view, String failingUrl) {
            if (failingUrl == null || currentUrl == null || !currentUrl.equals(failingUrl))
                return;
            // Replaces the browser's error page. onPageStarted skips about:blank, so currentUrl
            // keeps the failed address for Retry.
            view.loadUrl("about:blank");
            // No dialog while paused or finishing; the blank page is still loaded.
            if (!resumed || isFinishing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(Custompage_1587512402_2d46c77162.this);
            builder.setTitle("No Internet connection");
            builder.setMessage("Please check your connection and try again.");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Reads currentUrl when the button is tapped, so a page started in the
                    // meantime is the one reloaded.
                    if (currentUrl != null)
                        view.loadUrl(currentUrl);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Ends the loading state that onPageStarted began; a null action view puts the plain
            // refresh icon back.
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            // Writes cookies to storage after each finished page. This needs the createInstance
            // call in onCreate.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Blank pages are not recorded, so an error swap or a blank navigation leaves the real
            // page address in place.
            if (!url.equals("about:blank"))
                currentUrl = url;
            loading = true;
            // Shows a ProgressBar in place of the refresh item; onPageFinished clears it.
            refreshLoadingState();
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error overloads go into handleLoadError, whose URL check filters out everything
            // but the main page.
            handleLoadError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        @SuppressWarnings("deprecation")
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        	// Passes every request through unchanged; nothing is intercepted.
        	return super.shouldInterceptRequest(view, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is stored in lastUrl and the navigation is cancelled by
            // returning true.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }
            // handleUrl returns true to stop the WebView loading the URL, or false to let it load.
            return handleUrl(view, Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        @SuppressWarnings("NullableProblems")
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        /**
         * Stores the URI in lastUrl before trying, so a later about:blank can replay it. Any
         * exception shows the given string resource; 0 suppresses the toast. Returns whether an
         * activity started, but handleUrl ignores that and consumes the link anyway.
         */
        private boolean startActivityForIntentAction(String action, Uri uri, @StringRes int strResId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            }
            catch (Exception e) {
                if (strResId != 0)
                    Toast.makeText(getApplicationContext(), strResId, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Like startActivityForIntentAction, but FeatureFlags.createIntent builds the intent from
         * the URI and scheme. Any failure shows the generic no-app toast.
         */
        private boolean startActivityForUri(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = FeatureFlags.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Checks run in a fixed order: internal links first, then tel, sms/smsto, mailto, geo,
         * market and vnd.youtube, then the generic handling. For example, a tel: link opens the
         * dialer and returns true. An https link with handleLinksInternally true returns false and
         * loads in the view.
         */
        private boolean handleUrl(final WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String uriText = uri.toString();
            // Internal links are always consumed, even when opening them fails; the failure only
            // shows a toast.
            if (UriUtils.isInternalLink(uri)) {
                if (!FeatureFlags.openInternalLink(Custompage_1587512402_2d46c77162.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            }
            if ("tel".equals(scheme)) {
                // The dial URI from UriUtils.getDialUri is passed through UriIntentFactory.tagUri
                // before ACTION_DIAL.
                this.startActivityForIntentAction(Intent.ACTION_DIAL, UriIntentFactory.tagUri(UriUtils.getDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            // Reached only when links are handled externally. While handleLinksInternally is true,
            // sms links fall to the external-URI path below.
            if (!handleLinksInternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                this.startActivityForUri(UriIntentFactory.tagUri(uri, 5432), scheme);
                return true;
            }
            if ("mailto".equals(scheme)) {
                this.startActivityForIntentAction(Intent.ACTION_VIEW, UriIntentFactory.tagUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                this.startActivityForIntentAction(Intent.ACTION_VIEW, UriIntentFactory.tagUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                this.startActivityForIntentAction(Intent.ACTION_VIEW, UriIntentFactory.tagUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                this.startActivityForIntentAction(Intent.ACTION_VIEW, UriIntentFactory.tagUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            String fallbackUrl = null;
            Uri fallbackUri = null;
            if (handleLinksInternally) {
                try {
                    // Web URIs stay in this WebView and are recorded as lastUrl.
                    if (UriUtils.isWebUri(uri)) {
                        this.lastUrl = uriText;
                        return false;
                    }
                    // Any other scheme is converted and passed to openInBrowser. If conversion
                    // throws, the outer catch picks which text to show, depending on how far it
                    // got.
                    fallbackUri = UriIntentFactory.toExternalUri(uri);
                    fallbackUrl = fallbackUri.toString();
                    try {
                        FeatureFlags.openInBrowser(view.getContext(), fallbackUrl);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // The toast names the shortened original for web URIs, else the converted URI
                    // if one was built, else the original. lastUrl follows the same choice.
                    if (UriUtils.isWebUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenUrl(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                        this.lastUrl = uriText;
                    } else if (fallbackUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(fallbackUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = fallbackUrl;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = uriText;
                    }
                    return true;
                }
                // On success lastUrl holds the converted form, not the clicked one.
                this.lastUrl = fallbackUrl;
                return true;
            }
            // Only reached when links are handled externally; this one asset URL is allowed to
            // load in the WebView.
            if ("file:///android_asset/webkit/".equals(uriText))
                return false;
            // A blank navigation replays lastUrl. Special schemes go back through handleUrl, so a
            // tel: entry reopens the dialer. Any other URL is loaded into the view, so the blank
            // page itself never shows.
            if ("about:blank".equalsIgnoreCase(uriText)) {
                Uri lastUri = Uri.parse(this.lastUrl);
                boolean isSpecial = false;
                if (lastUri != null) {
                    String lastUriScheme = lastUri.getScheme();
                    isSpecial = ("andromo".equals(lastUriScheme)) || ("tel".equals(lastUriScheme)) || ("mailto".equals(lastUriScheme)) || ("geo".equals(lastUriScheme)) || ("market".equals(lastUriScheme)) || ("vnd.youtube".equals(lastUriScheme)) || ("sms".equals(lastUriScheme)) || ("smsto".equals(lastUriScheme));
                }

                if (isSpecial) {
                    // The recursion ends at once, because lastUri has one of the listed schemes
                    // and so can't take this about:blank branch again.
                    this.handleUrl(view, lastUri);
                }
                else {
                    view.loadUrl(this.lastUrl);
                }
                return true;
            }
            // Any other URI is recorded and loaded by the WebView itself.
            this.lastUrl = uriText;
            return false;
        }
    }

    final class CustomWebChromeClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each time the quota is exceeded, the new quota is twice the estimated size. For
            // example, an estimated 5 MB database gets a 10 MB quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // If either location permission is missing, a runtime request starts; only when
                // both are granted is the site allowed directly.
                if (ContextCompat.checkSelfPermission(Custompage_1587512402_2d46c77162.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(Custompage_1587512402_2d46c77162.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
                    {
                    // Save callback
                    pendingGeoCallback = callback;
                    // A newer prompt overwrites any earlier pending callback and origin.
                    pendingGeoOrigin = origin;
                    // When the system says an explanation is due, a Yes/No dialog comes first. Yes
                    // makes the same request as the else branch; No denies the site.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1587512402_2d46c77162.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1587512402_2d46c77162.this, android.Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Request code 1 links this request to
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(Custompage_1587512402_2d46c77162.this, permissionNames, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // The third argument false asks the WebView not to
                                        // remember the denial.
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Custompage_1587512402_2d46c77162.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, listener)
                                .setNegativeButton(android.R.string.no, listener);
                        // Dismissing the dialog without a button also denies, so the site's prompt
                        // still gets an answer.
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    }
                    else {
                        ActivityCompat.requestPermissions(Custompage_1587512402_2d46c77162.this, permissionNames, 1);
                    }
                }
                else {
                    // Allowed for this request only; retain is false, so later prompts ask again.
                    callback.invoke(origin, true, false);
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a resource array rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage_1587512402_2d46c77162_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The check is delegated to the shared static helper with the "material" argument.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // This layout must contain webView1 and contentAdLayout, which onCreate looks up.
        setContentView(R.layout.webview_main);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.themeColor == -1)
            this.themeColor = PhotoPrefs.getColor(this);
        setToolbarTitle(R.string.Custompage_1587512402_2d46c77162_activity_title);
        // Must run before any CookieSyncManager.getInstance call; onPageFinished, onPause and
        // onResume all rely on it.
        CookieSyncManager.createInstance(this);
        this.webView = findViewById(R.id.webView1);
        // The chrome client is set before geolocation is enabled, and the view client before the
        // first load below.
        this.webView.setWebChromeClient(new CustomWebChromeClient());
        if (geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new CustomWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from this app's package name under the app data directory.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // *** Also: enable this option for https:// websites that need unsecure http:// content.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Third-party cookies are allowed for this WebView on Lollipop and later.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Pinch zoom follows zoomEnabled, while the on-screen zoom buttons stay hidden in every
        // case.
        this.webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download is handed to any app that views its URL and MIME type. If none exists, the
        // URL goes to FeatureFlags.openInBrowser.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.openInBrowser(webView.getContext(), url);
                }
            }
        });
        // What loads first is chosen in order: a bundled page named by the extra, then saved
        // WebView state, then the URL in a string resource.
        String navigationPage = "";
        final Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.ixlerel.dev19481.app690711.NAVIGATION_PAGE");
        }
        String navUrl = null;
        if ((navigationPage != null) && (!navigationPage.equals(""))) {
            navUrl = "file:///android_asset/Custompage_1587512402_2d46c77162" + navigationPage;
            // A path that fails isAssetPath drops the extra, and loading falls back to saved state
            // or the default URL.
            if (!isAssetPath(Uri.parse(navUrl)))
                navUrl = null;
        }
        if (navUrl != null) {
            this.webView.loadUrl(navUrl);
        } else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        } else {
            this.webView.loadUrl(this.getString(R.string.Custompage_1587512402_2d46c77162_webview_content));
        }
        // The content banner is also requested again from onDelayedAdLoad.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// The WebView's history and page go into the same bundle that onCreate hands to
    	// restoreState.
    	if (this.webView != null)
    		this.webView.saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the geolocation request with a pending callback is handled here; every other result
        // goes to the superclass.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean allow = false;
            // An empty result array, as when the request was interrupted, counts as denial. Every
            // entry must be granted: fine granted but coarse denied gives false.
            if (grantResults.length > 0) {
                allow = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                        break;
                    }
                }
            }
            pendingGeoCallback.invoke(pendingGeoOrigin, allow, false);
            // Cleared so a later result can't answer this prompt a second time.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Shows a spinner in the refresh item; it does nothing until onCreateOptionsMenu has stored
    // the item.
    protected final void refreshLoadingState() {
        if (this.refreshItem != null)
            MenuItemCompat.setActionView(this.refreshItem, new ProgressBar(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first steps through the WebView history, and only leaves the screen when there is
        // none. The blank pages that load errors left in the history, and the failed tries of
        // currentUrl just before them, are stepped over.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView != null) && (this.webView.canGoBack()))
        {
          WebBackForwardList history = this.webView.copyBackForwardList();
          // For example, history [A, B, about:blank] at index 2 with currentUrl B gives target 1.
          // B matches currentUrl, so target drops to 0. The loop never checks index 0, so it stops
          // there.
          int target = history.getCurrentIndex() - 1;
          while (target > 0 && (history.getItemAtIndex(target).getUrl().equals("about:blank") || history.getItemAtIndex(target).getUrl().equals(this.currentUrl)))
            target--;
          // The offset is relative and negative: 0 - 2 = -2 moves back two entries to A.
          this.webView.goBackOrForward(target - history.getCurrentIndex());
          return true;
        }
        return super.onKeyDown(keyCode, event);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so page callbacks can swap the icon. If a load is already running, the spinner is
        // shown at once.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.loading)
            refreshLoadingState();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        if (this.webView != null) {
            // Loads currentUrl rather than reload(), because after an error the shown page is
            // about:blank.
            if (this.currentUrl != null)
                this.webView.loadUrl(this.currentUrl);
            else
                this.webView.reload();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls WebView's public no-argument onPause by name. A missing method or a failed call is
        // ignored, and the screen carries on.
        invokeWebViewMethod("onPause");
        // Cookie syncing runs only while the screen is in the foreground; onResume restarts it.
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null after a render-process crash, when the view was already destroyed.
        if (this.webView != null)
            this.webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        // Set after the WebView resumes, which allows error dialogs again.
        this.resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Same banner request as at the end of onCreate, repeated when the delayed ad load fires.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdPlacement.CONTENT);
    }

    // Rejects a null URI, a missing path, any ".." segment and any segment containing a backslash.
    // Any other path passes, even if no such asset exists.
    private static boolean isAssetPath(Uri uri) {
        if (uri == null || uri.getPath() == null)
            return false;
        for (String segment : uri.getPathSegments()) {
            if ("..".equals(segment) || segment.contains("\\"))
                return false;
        }
        return true;
    }

    private void invokeWebViewMethod(String methodName) {
        if (this.webView == null)
            return;
        try {
            // getMethod finds only public methods with no parameters, and invoke runs the one
            // found on this WebView.
            WebView.class.getMethod(methodName).invoke(this.webView);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
}
