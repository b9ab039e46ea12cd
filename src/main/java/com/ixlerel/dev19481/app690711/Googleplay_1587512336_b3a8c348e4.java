package com.ixlerel.dev19481.app690711;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1587512336_b3a8c348e4 {
    public void runIntent(Context context) {
        final String subLink = context.getApplicationContext().getResources().getString(R.string.Googleplay_1587512336_b3a8c348e4_sublink);

        if (FeatureFlags.isAmazonStore()) {
            final String amazonPackageName = FeatureFlags.getAmazonPackageName(subLink);
            if (amazonPackageName.length() > 0) {
                final String appUri = "amzn://apps/" + amazonPackageName;
                final String webUrl = "http://www.amazon.com/gp/mas/dl/" + amazonPackageName;
                FeatureFlags.openLink(context, appUri, webUrl);
            } else {
                // An empty package name cannot form a link, so only a short toast is shown.
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (FeatureFlags.isSamsungStore()) {
                final String productId = FeatureFlags.getSamsungProductId(context, subLink);
                // When the Samsung lookup yields nothing, the method returns without any feedback.
                if (productId != null && !productId.equals("")) {
                    FeatureFlags.openLink(context, productId, productId);
                }
            } else {
                final String marketUri = "market://" + subLink;
                // Choice of web path: details? or developer? get …/store/apps/ over http, dev?
                // gets …/store/apps/ over https, and any other prefix goes under …/store/. For
                // example, developer?id=y becomes …/store/apps/developer?id=y.
                String newWebUrl = !subLink.startsWith("details?") && !subLink.startsWith("developer?") ?
                        (subLink.startsWith("dev?") ? "https://play.google.com/store/apps/" + subLink : "http://play.google.com/store/" + subLink) : "http://play.google.com/store/apps/" + subLink;
                FeatureFlags.openLink(context, marketUri, newWebUrl);
            }
        }
    }
}
