/*
 * Built through newInstance, whose values travel in the arguments Bundle so the system can
 * recreate the page. The image cache does not travel there, so onCreate falls back to the shared
 * one. onCreateView binds the texts, then shows the photo from the cache or tags the view and
 * leaves the load to ImageLoadTask. captionVisible outlives the view, and the next onCreateView
 * applies it.
 */
package com.ixlerel.dev19481.app690711;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private boolean captionVisible;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // Set on the instance only, so it is lost when the system recreates the fragment from its
        // arguments.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to visible when the argument is absent.
        captionVisible = getArguments().getBoolean(ARG_CAPTION_VISIBLE, true);
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(captionVisible ? View.VISIBLE : View.GONE);

        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the lookup so that a load which finishes later can tell this view
        // still waits for this path.
        photo.setTag(path);
        // A new task is built on each bind but only started on a cache miss.
        BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a hit stops an earlier pending load for this path from setting
            // the photo again.
            photo.setTag(null);
        }
        // A long press on the photo opens the activity's menu of photo actions.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the panel stops the fragment from holding a dead view. Until the view is
        // rebuilt, setCaptionVisible then only records the state.
        captionPanel = null;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionVisible(boolean on, boolean animate) {
        captionVisible = on;
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            // Fades from 0 to 1 when showing and from 1 to 0 when hiding, over 200 ms.
            Animation fade = new AlphaAnimation(on ? 0f : 1f, on ? 1f : 0f);
            fade.setDuration(200);
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(on ? View.VISIBLE : View.GONE);
    }
}
