package com.w3i.offerwall.manager;

import android.content.Context;

/**
 * Stand-in for W3i's offer-wall (publisher) SDK, which is not in the tree: its shared context,
 * which stays null as no offer wall runs here.
 */
public final class PublisherSharedDataManager {

    public static Context getContext() {
        return null;
    }
}
