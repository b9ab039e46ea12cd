/*
 * Shows the start screen as a plain list whose labels come from one string-array resource and, on
 * a tap, opens the class named at the same position in a second array. Activity classes are
 * launched through IntentLauncher, so the interstitial gets its turn first; any other class is
 * created reflectively and has its runIntent(Context) method called. Having no parents makes this
 * the root, so it shows no Up arrow.
 */
package com.ixlerel.dev19481.app690711;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: lists the app's entries and opens the one tapped.
 */
public class Activity_000 extends AndromoActivity implements AdapterView.OnItemClickListener {

    @Override
    public String[] getParentClassNamesArray() {
        // An empty array means ActivityHelper.isParentReachable is false here, since this class's
        // own name is never in it.
        return new String[0];
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.activity_000_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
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
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.activity_000_title);
        ListView list = findViewById(R.id.entries);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The titles and classes arrays run in parallel: position 1 in the list opens the class at
        // index 1. If their length or order drifts apart, a tap opens the wrong entry or throws
        // ArrayIndexOutOfBoundsException.
        String className = getResources().getStringArray(R.array.activity_000_classes)[position];
        try {
            Class<?> cls = Class.forName(className);
            if (Activity.class.isAssignableFrom(cls)) {
                IntentLauncher.launch(this, new Intent(this, cls));
            } else {
                // A link entry opens its target itself.
                cls.getMethod("runIntent", android.content.Context.class).invoke(cls.newInstance(), this);
            }
        } catch (ReflectiveOperationException e) {
            // A missing class, a missing runIntent or a failing constructor or call ends the tap
            // with this unchecked exception rather than doing nothing.
            throw new IllegalStateException("Cannot open " + className, e);
        }
    }
}
