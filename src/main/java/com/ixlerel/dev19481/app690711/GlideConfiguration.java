package com.ixlerel.dev19481.app690711;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 glideBuilder) {
        // Prefers ARGB_8888 decoding: four bytes per pixel, with an alpha channel.
        glideBuilder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
