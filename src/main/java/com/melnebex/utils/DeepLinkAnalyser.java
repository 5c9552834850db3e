package com.melnebex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a deep link's target: a web address in the browser. */
public class DeepLinkAnalyser {

    public static void parseDeepLink(String deepLink, Activity activity) {
        if (deepLink != null && (deepLink.startsWith("http://") || deepLink.startsWith("https://"))) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
        }
    }
}
