/*
 * read only runs the connection, and the getters pass its results through. getTableData parses the
 * body into mTable on first use and reuses it afterward. extractJSONObject instead takes an object
 * from the caller and adds one filled holder per call to the list that getAllData returns.
 */
package com.jalbenex.seaplus.tool.datareader.data.impl;

import com.jalbenex.seaplus.tool.datareader.data.IDataReader;
import com.jalbenex.seaplus.tool.datareader.data.IDataReaderOption;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the JSON body of the option's connection, whose top-level fields getTableData gives, or
 * extracts a given JSON object into holders of the option's holder type.
 */
public class JSONDataReader<T extends DataHolder> implements IDataReader {

    private IDataReaderOption mOption;
    private List<T> mData = new ArrayList<T>();
    private JSONObject mTable;

    public JSONDataReader(IDataReaderOption option) {
        mOption = option;
    }

    @Override
    public void read() {
        mOption.getConnection().connect();
    }

    /**
     * Fills one fresh holder with the holder's keys from the object under its tag name.
     */
    @SuppressWarnings("unchecked")
    public void extractJSONObject(JSONObject jsonObject) {
        DataHolder dataHolder = mOption.getDataHolder();
        JSONObject object = jsonObject.optJSONObject(dataHolder.getTagName());
        // A tag that is absent or not an object adds nothing, so the list can stay empty.
        if (object == null) {
            return;
        }
        DataHolder item = dataHolder.initDataHolder();
        for (String key : dataHolder.getKeys()) {
            // isNull is true for both an absent key and a JSON null, so such keys stay out of the
            // holder and its getters return null. optString turns a number such as 5 into "5".
            if (!object.isNull(key)) {
                item.put(key, object.optString(key));
            }
        }
        mData.add((T) item);
    }

    /**
     * The live list, not a copy; it grows with each extract call.
     */
    public List<T> getAllData() {
        return mData;
    }

    @Override
    public int getReadCode() {
        return mOption.getConnection().getReadCode();
    }

    @Override
    public String getResponse() {
        return mOption.getConnection().getResponse();
    }

    @Override
    public int getErrorCode() {
        return mOption.getConnection().getErrorCode();
    }

    @Override
    public String getError() {
        return mOption.getConnection().getError();
    }

    @Override
    public String getTableData(String key) {
        if (mTable == null) {
            String response = getResponse();
            // Nothing is cached for a null or unparsable body, so the next call tries again.
            if (response == null) {
                return null;
            }
            try {
                mTable = new JSONObject(response);
            } catch (JSONException e) {
                return null;
            }
        }
        return mTable.isNull(key) ? null : mTable.optString(key);
    }
}
