package com.mivorio.dev212145.app291933;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Answers which app store this build targets and opens store links.
 */
public class StoreLinks {

    enum Store { GOOGLE_PLAY, AMAZON, SAMSUNG }

    /** The store this build targets. */
    static final Store TARGET_STORE = Store.GOOGLE_PLAY;

    public static boolean isAmazonStore() {
        return TARGET_STORE == Store.AMAZON;
    }

    public static boolean isSamsungStore() {
        return TARGET_STORE == Store.SAMSUNG;
    }

    // The Samsung Apps link to the given package's page.
    public static String getSamsungStoreLink(String packageName) {
        return "samsungapps://ProductDetail/" + packageName;
    }

    /**
     * Opens storeUri in the store app; when no app takes it, opens webUrl instead.
     */
    public static void openStoreLink(Context context, String storeUri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
