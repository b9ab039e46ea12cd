/*
 * Opens the start screen, checks that its list has four entries with "Photo Gallery" first, and
 * clicks each entry in turn. The first two open the gallery and the custom page; the last two open
 * store links for the app and its developer.
 */
package com.ixlerel.dev19481.app690711;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void listsItsEntriesAndOpensEach() {
        Activity_000 start = Robolectric.buildActivity(Activity_000.class).setup().get();
        ListView list = start.findViewById(R.id.entries);
        assertEquals(4, list.getCount());
        assertEquals("Photo Gallery", list.getItemAtPosition(0));

        // performItemClick takes the view, position and id; no row view is needed here.
        list.performItemClick(null, 0, 0);
        assertEquals(Photogallery_1587503326_898c053a58.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        assertEquals(Custompage_1587512402_2d46c77162.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 2, 2);
        Intent rate = shadowOf(start).getNextStartedActivity();
        assertEquals("market://details?id=com.ixlerel.dev19481.app690711", rate.getDataString());
        list.performItemClick(null, 3, 3);
        assertEquals("market://developer?id=Ixlerel", shadowOf(start).getNextStartedActivity().getDataString());
    }
}
