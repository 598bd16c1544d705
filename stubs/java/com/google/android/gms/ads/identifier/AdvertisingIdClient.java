/*
 * Stand-in for Google Play services' advertising id client (ads, not rebuilt): there is no
 * advertising id on this device, so the info it gives has none.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {
        /** null: no advertising id. */
        public String getId() {
            return null;
        }
    }
}
