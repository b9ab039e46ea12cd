/*
 * Robolectric tests of the custom web page screen. They cover opening it from the start list or
 * with a NAVIGATION_PAGE extra, routing tapped links by scheme, toasts when no app takes a link,
 * and internal links. They also cover failed loads with the retry dialog, back and refresh, the
 * location permission flow and downloads. The helpers call the screen's WebView callbacks directly
 * through the shadow WebView, as the WebView itself would, and idle the main looper so posted work
 * runs before each assertion.
 */
package com.ixlerel.dev19481.app690711;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustompageTest {
    /**
     * The page the screen loads when it gets no usable navigation page.
     */
    private static final String HOME = "file:///android_asset/Custompage_1587512402_2d46c77162/index.html";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<Custompage_1587512402_2d46c77162> open(String navigationPage) {
        Intent intent = new Intent(app, Custompage_1587512402_2d46c77162.class)
                .putExtra("com.ixlerel.dev19481.app690711.NAVIGATION_PAGE", navigationPage);
        // setup() takes the activity through create, start and resume, so the page has been asked
        // to load when it returns; a null navigation page leaves just the default.
        return Robolectric.buildActivity(Custompage_1587512402_2d46c77162.class, intent).setup();
    }

    private static WebViewClient client(Custompage_1587512402_2d46c77162 page) {
        return shadowOf(page.webView).getWebViewClient();
    }

    /** The WebView asking whether to open a link, as it does for a tap on the page. */
    private static boolean tap(Custompage_1587512402_2d46c77162 page, String url) {
        // true means the screen dealt with the link itself and the WebView must not load it; false
        // lets the WebView load it.
        boolean kept = client(page).shouldOverrideUrlLoading(page.webView, request(url));
        // Idling runs whatever the screen posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return kept;
    }

    private static WebResourceRequest request(final String url) {
        // A main-frame GET with a user gesture and no headers, like a tap on a link.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static void failLoading(Custompage_1587512402_2d46c77162 page, String url) {
        // Reports ERROR_HOST_LOOKUP for the url; as the tests below show, the screen reacts only
        // when that url is the page it last started.
        client(page).onReceivedError(page.webView, request(url), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app that views https links (of that type, unless it is null). */
    private void installViewer(String name, String type) throws Exception {
        // The component lives in another package, com.example. With no type, the filter only
        // matches untyped https intents.
        ComponentName component = new ComponentName("com.example", name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void theLaunchersEntryLoadsThePageAndANavigationPageOrTheSavedState() {
        // Position 1 is the second entry of the start list. The intent it starts is then used to
        // build the screen, so the screen gets exactly what the entry put in it.
        Activity_000 start = Robolectric.buildActivity(Activity_000.class).setup().get();
        ((ListView) start.findViewById(R.id.entries)).performItemClick(null, 1, 1);
        ActivityController<Custompage_1587512402_2d46c77162> screen = Robolectric.buildActivity(
                Custompage_1587512402_2d46c77162.class, shadowOf(start).getNextStartedActivity()).setup();
        // With no navigation page, the screen loads HOME and titles itself About.
        assertEquals(HOME, shadowOf(screen.get().webView).getLastLoadedUrl());
        assertEquals("About", screen.get().getTitle().toString());

        // the saved page comes back instead of a new load
        screen.recreate();
        // A recreated activity has a new WebView whose shadow has loaded nothing, so null shows
        // that no loadUrl ran.
        assertNull(shadowOf(screen.get().webView).getLastLoadedUrl());

        // A path is resolved inside the screen's asset folder, so /more.html becomes that folder's
        // more.html.
        assertEquals("file:///android_asset/Custompage_1587512402_2d46c77162/more.html",
                shadowOf(open("/more.html").get().webView).getLastLoadedUrl());
        // A path that climbs out of the folder with .. is not followed, and the screen loads HOME
        // instead.
        assertEquals(HOME, shadowOf(open("/../secret.html").get().webView).getLastLoadedUrl());
    }

    @Test
    public void linksGoWhereTheirSchemeSays() {
        Custompage_1587512402_2d46c77162 page = open(null).get();
        // Web links stay in the page: the screen returns false and the WebView loads them.
        assertFalse(tap(page, "https://example.com/a"));
        // The screen handles tel: itself and opens the dialer with the uri unchanged.
        assertTrue(tap(page, "tel:555-0100"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
        // Each of these schemes leaves the page in an ACTION_VIEW intent carrying the url exactly
        // as tapped.
        String[][] viewed = {{"mailto:a@example.com"}, {"geo:0,0?q=park"}, {"market://details?id=x"}, {"vnd.youtube:abc"}, {"ftp://example.com/f"}};
        for (String[] url : viewed) {
            assertTrue(tap(page, url[0]));
            Intent view = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url[0], view.getDataString());
        }
        // sms goes to the browser fallback while links are handled in the app
        assertTrue(tap(page, "sms:555-0100"));
        // Only the action is checked here: a VIEW, not the SENDTO used when links leave the app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoAppForALinkItsToastShows() {
        // With checkActivities on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException, which leads the screen to its toast.
        shadowOf(app).checkActivities(true);
        Custompage_1587512402_2d46c77162 page = open(null).get();
        // Each scheme has its own message, while youtube and ftp share the generic one.
        String[][] cases = {
                {"tel:1", "No dialer is available"},
                {"mailto:a@example.com", "No email app is set up"},
                {"geo:0,0", "No app found to open the map location"},
                {"market://details?id=x", "No app found to open the store link"},
                {"vnd.youtube:abc", "No app found to open the link"},
                {"ftp://example.com/f", "No app found to open the link"}};
        for (String[] c : cases) {
            assertTrue(tap(page, c[0]));
            // The url is the assertion's message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void internalLinksOpenTheirScreenWithItsPage() {
        Custompage_1587512402_2d46c77162 page = open(null).get();
        // An internal link starts the screen its host names and passes the link's path as the
        // navigation page.
        assertTrue(tap(page, "andromo://Custompage_1587512402_2d46c77162/more.html"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Custompage_1587512402_2d46c77162.class.getName(), next.getComponent().getClassName());
        assertEquals("/more.html", next.getStringExtra("com.ixlerel.dev19481.app690711.NAVIGATION_PAGE"));

        // An unknown host is still consumed, so the WebView never loads it, but nothing starts and
        // a toast names the link.
        assertTrue(tap(page, "andromo://NoSuchScreen/x.html"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("Unable to open andromo://NoSuchScreen/x.html", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withLinksOpenedOutsideSmsGoesToMessagingAndBlankReplaysTheLastLink() {
        Custompage_1587512402_2d46c77162 page = open(null).get();
        // Flips the private field by reflection, putting the screen in the mode where links are
        // opened outside the app.
        ReflectionHelpers.setField(page, "handleLinksInternally", false);
        // smsto: then goes to messaging as ACTION_SENDTO, with the uri kept.
        assertTrue(tap(page, "smsto:555-0100"));
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555-0100", sms.getDataString());

        // about:blank replays the last tapped link, here the smsto, so SENDTO starts again.
        assertTrue(tap(page, "about:blank"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        // A web link becomes the last link too, so the next about:blank has the WebView load it
        // again.
        assertFalse(tap(page, "https://example.com/b"));
        assertTrue(tap(page, "about:blank"));
        assertEquals("https://example.com/b", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aFailedPageShowsBlankAndTheRetryDialogWhileResumed() {
        ActivityController<Custompage_1587512402_2d46c77162> screen = open(null);
        Custompage_1587512402_2d46c77162 page = screen.get();
        client(page).onPageStarted(page.webView, "https://example.com/", null);

        // A failed sub-resource of that page changes nothing: no blank page and no dialog.
        failLoading(page, "https://example.com/logo.png");
        assertEquals(HOME, shadowOf(page.webView).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // The page itself failing swaps in about:blank and shows the retry dialog.
        failLoading(page, "https://example.com/");
        assertEquals("about:blank", shadowOf(page.webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button loads the failed url again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/", shadowOf(page.webView).getLastLoadedUrl());

        // The reset makes getLatestDialog see only dialogs shown from here on. While paused, the
        // screen still blanks the page but shows no dialog.
        ShadowDialog.reset();
        screen.pause();
        failLoading(page, "https://example.com/");
        assertEquals("about:blank", shadowOf(page.webView).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterRetryBackSkipsTheBlankPageAndKeepsTheEarlierHistory() {
        Custompage_1587512402_2d46c77162 page = open(null).get();
        // the WebView's own history of the pages as they load, the failed one included
        String[] visited = {HOME, "https://example.com/a", "https://example.com/b"};
        // Each visit goes into the shadow's history and through onPageStarted, as a real load
        // would.
        for (String url : visited) {
            shadowOf(page.webView).pushEntryToHistory(url);
            client(page).onPageStarted(page.webView, url, null);
        }
        // b fails, the blank page is added and finishes, and Retry loads b again, leaving HOME, a,
        // b, blank, b in the history.
        failLoading(page, visited[2]);
        shadowOf(page.webView).pushEntryToHistory("about:blank");
        client(page).onPageFinished(page.webView, "about:blank");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(page.webView).pushEntryToHistory(shadowOf(page.webView).getLastLoadedUrl());

        // Back is consumed and skips both the blank page and the failed b, landing on a; the next
        // Back reaches HOME.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(visited[1], page.webView.getOriginalUrl());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(HOME, page.webView.getOriginalUrl());
    }

    @Test
    public void refreshReloadsTheCurrentPageWithProgressAndBackWalksTheHistory() {
        Custompage_1587512402_2d46c77162 page = open(null).get();
        Menu menu = Ui.optionsMenu(page);
        // The refresh item shows a ProgressBar as its action view while a page loads, and loses it
        // when the load finishes.
        MenuItem refresh = menu.findItem(R.id.refresh);
        client(page).onPageStarted(page.webView, HOME, null);
        assertTrue(refresh.getActionView() instanceof ProgressBar);
        client(page).onPageFinished(page.webView, HOME);
        assertNull(refresh.getActionView());

        // about:blank is not taken as the current page, so refresh loads HOME, the last page that
        // started.
        page.webView.loadUrl("about:blank");
        page.onOptionsItemSelected(refresh);
        assertEquals(HOME, shadowOf(page.webView).getLastLoadedUrl());

        // While the WebView can go back, Back is consumed and calls goBack once.
        shadowOf(page.webView).setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        // With no history left, a full key down and up reaches the activity's own Back handling,
        // which finishes it.
        shadowOf(page.webView).setCanGoBack(false);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /**
     * Records the page's answer. allowed stays null until the callback runs, which tells "not yet
     * answered" apart from a refusal.
     */
    private static final class Answer implements GeolocationPermissions.Callback {
        Boolean allowed;

        @Override
        public void invoke(String origin, boolean allow, boolean retain) {
            allowed = allow;
        }
    }

    /** A page of a build with location on, whose page asks for the location. */
    private Custompage_1587512402_2d46c77162 askLocation(Answer answer) {
        Custompage_1587512402_2d46c77162 page = open(null).get();
        ReflectionHelpers.setField(page, "geolocationEnabled", true);
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", answer);
        return page;
    }

    @Test
    public void thePagesLocationRequestIsAnsweredAfterThePermissionFlow() {
        // location is off in this app's build: the page is refused at once
        Answer off = new Answer();
        shadowOf(open(null).get().webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", off);
        assertFalse(off.allowed);

        // Fine and coarse location are asked for together.
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        Answer refused = new Answer();
        Custompage_1587512402_2d46c77162 page = askLocation(refused);
        // The request goes out with code 1, and the page waits unanswered until the result
        // arrives.
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);
        assertNull(refused.allowed);
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; one denial among the two refuses
        // the page.
        page.onRequestPermissionsResult(1, location, new int[]{0, -1});
        assertFalse(refused.allowed);

        Answer granted = new Answer();
        // With both granted, the page is allowed.
        askLocation(granted).onRequestPermissionsResult(1, location, new int[]{0, 0});
        assertTrue(granted.allowed);

        // the system wants a rationale first: No answers the page
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
        Answer declined = new Answer();
        page = askLocation(declined);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After No, no permission is requested and the page is refused.
        assertNull(shadowOf(page).getLastRequestedPermission());
        assertFalse(declined.allowed);

        // With the permissions already held, the page is allowed at once, without a request.
        shadowOf(app).grantPermissions(location);
        Answer held = new Answer();
        askLocation(held);
        assertTrue(held.allowed);
    }

    @Test
    public void aDownloadOpensInAnAppForItsTypeElseTheBrowser() throws Exception {
        // Makes intent resolution depend on the registered filters, so the app chosen follows what
        // is installed.
        shadowOf(app).checkActivities(true);
        installViewer("Browser", null);
        Custompage_1587512402_2d46c77162 page = open(null).get();
        // The arguments are url, user agent, content disposition, mime type and length. With only
        // the untyped browser installed, the pdf opens as a plain view with no type.
        shadowOf(page.webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "ua", "", "application/pdf", 10);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals("https://example.com/a.pdf", browser.getDataString());
        assertNull(browser.getType());

        // Once an app declares application/pdf, the intent carries the type so that app can take
        // it.
        installViewer("Reader", "application/pdf");
        shadowOf(page.webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "ua", "", "application/pdf", 10);
        assertEquals("application/pdf", shadowOf(page).getNextStartedActivity().getType());
    }
}
