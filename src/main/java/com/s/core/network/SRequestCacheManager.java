package com.s.core.network;

import java.util.HashMap;
import java.util.Map;

/** Keeps the requests that failed for good (pay verifications), by order id. */
public class SRequestCacheManager {
    private static SRequestCacheManager sInstance;

    private final Map<String, SRequest> mRequestCaches = new HashMap<>();

    public static synchronized SRequestCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new SRequestCacheManager();
        }
        return sInstance;
    }

    public void addRequestCache(String orderId, SRequest request) {
        mRequestCaches.put(orderId, request);
    }
}
