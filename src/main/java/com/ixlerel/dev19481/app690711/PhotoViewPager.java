/*
 * A ViewPager with the two constructors needed to build it in code or inflate it from XML, plus a
 * package-visible lastImageView field.
 */
package com.ixlerel.dev19481.app690711;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoViewPager extends ViewPager {
    ImageView lastImageView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
