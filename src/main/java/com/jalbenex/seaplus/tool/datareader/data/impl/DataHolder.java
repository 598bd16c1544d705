package com.jalbenex.seaplus.tool.datareader.data.impl;

import com.jalbenex.seaplus.tool.datareader.data.IDataHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields named by keys, copied from a JSON object found under the tag name.
 */
public abstract class DataHolder implements IDataHolder {

    private String mTagName;
    private String[] mKeys;
    private Map<String, String> mData = new HashMap<String, String>();

    protected DataHolder(String tagName, String[] keys) {
        mTagName = tagName;
        mKeys = keys;
    }

    /**
     * A fresh holder of the same type, for the reader to fill.
     */
    public abstract DataHolder initDataHolder();

    public abstract IDataHolder getChildHolderByTag(String tagName);

    public String getTagName() {
        return mTagName;
    }

    String[] getKeys() {
        return mKeys;
    }

    public void put(String key, String value) {
        mData.put(key, value);
    }

    /**
     * Null when the field was missing.
     */
    protected String getString(String key) {
        return mData.get(key);
    }
}
