/*
 * Stand-in for the host framework that loads the plug-in (com.heitao.framework, not rebuilt):
 * the URLs it is given go on to the framework's settings, which every framework request reads.
 */
package com.heitao.framework;

import com.s.core.common.SDataCenter;

public class SpadeSDK {
    private static SpadeSDK sInstance;

    public static synchronized SpadeSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SpadeSDK();
        }
        return sInstance;
    }

    public void setApiURL(String apiURL) {
        SDataCenter.getInstance().setApiURL(apiURL);
    }

    /** null: no spare URLs. */
    public void setSpareURLs(String[] spareURLs) {
        SDataCenter.getInstance().setSpareURLs(spareURLs);
    }
}
