/*
 * Checks how store links are built for each store flavor, and that Up leads back to the start
 * screen. Each store check runs the Google Play entry through a context whose application
 * resources return a chosen link for every string. Activities it starts are recorded on the start
 * screen, and opened() returns their data URI. The static store flag is reset after each test.
 */
package com.ixlerel.dev19481.app690711;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreAndUpTest {
    private Application app;
    private Activity start;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The start screen records every activity started through the wrapped context below.
        start = Robolectric.buildActivity(Activity_000.class).setup().get();
    }

    @After
    public void backToGooglePlay() {
        // FeatureFlags.store is static, so a test that switches stores would otherwise affect the
        // tests after it.
        FeatureFlags.store = FeatureFlags.STORE_GOOGLE_PLAY;
    }

    /** The start screen, as a build whose store link entry says subLink. */
    private Context withSubLink(final String subLink) {
        Resources real = app.getResources();
        // Every string id resolves to subLink, so whatever link the entry reads is the one under
        // test.
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return subLink;
            }
        };
        // Starts go through start, while getApplicationContext hands back the app with the faked
        // resources.
        return new ContextWrapper(start) {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(app) {
                    @Override
                    public Resources getResources() {
                        return resources;
                    }
                };
            }
        };
    }

    private String opened(String subLink) {
        new Googleplay_1587512261_8fe9954724().runIntent(withSubLink(subLink));
        Intent intent = shadowOf(start).getNextStartedActivity();
        // null means no activity was started for that link.
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void withNoStoreAppGooglePlayLinksOpenTheirWebPage() {
        shadowOf(app).checkActivities(true);
        for (String scheme : new String[]{"http", "https"}) {
            ComponentName browser = new ComponentName("com.example", "Browser" + scheme);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(scheme);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        }
        assertEquals("http://play.google.com/store/apps/details?id=a.b", opened("details?id=a.b"));
        assertEquals("http://play.google.com/store/apps/developer?id=X", opened("developer?id=X"));
        // The "dev" form is the only one expected over https.
        assertEquals("https://play.google.com/store/apps/dev?id=123", opened("dev?id=123"));
        assertEquals("http://play.google.com/store/search?q=photos", opened("search?q=photos"));
    }

    @Test
    public void amazonAndSamsungBuildsOpenTheirStores() {
        FeatureFlags.store = FeatureFlags.STORE_AMAZON;
        // Amazon keeps only the package id, so "&hl=en" is dropped, and a developer link is
        // refused with a toast.
        assertEquals("amzn://apps/a.b", opened("details?id=a.b&hl=en"));
        assertNull(opened("developer?id=X"));
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());

        FeatureFlags.store = FeatureFlags.STORE_SAMSUNG;
        assertEquals("samsungapps://ProductDetail/a.b", opened("details?id=a.b"));
        assertNull(opened("developer?id=X"));
        // The count stays at 1, so the refused Samsung developer link adds no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static boolean showsUp(AppCompatActivity activity) {
        // The Up arrow shows only when the action bar has the DISPLAY_HOME_AS_UP bit set.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void upLeadsBackToTheStartFromItsEntries() {
        Class<?>[] entries = {Photogallery_1587503326_898c053a58.class, Custompage_1587512402_2d46c77162.class};
        for (Class<?> entry : entries) {
            AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(entry.asSubclass(Activity.class)).setup().get();
            assertTrue(showsUp(screen));
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(Activity_000.class.getName(), up.getComponent().getClassName());
            // CLEAR_TOP makes Up return to the start screen already in the stack, and the entry
            // screen finishes.
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(screen.isFinishing());
        }
        // neither the start nor the viewer is an entry of the start
        assertFalse(showsUp((AppCompatActivity) start));
        assertFalse(showsUp(Robolectric.buildActivity(Photogallery_1587503326_898c053a58_Content.class).setup().get()));
    }
}
