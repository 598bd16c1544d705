/*
 * Pairs the connection that a JSONDataReader reads with the holder that names the tag and keys to
 * extract. The holder is set after construction.
 */
package com.jalbenex.seaplus.tool.datareader.data.impl;

import com.jalbenex.seaplus.tool.connection.internet.InternetConnection;
import com.jalbenex.seaplus.tool.datareader.data.IDataReaderOption;

public class DataReaderOption implements IDataReaderOption {

    private InternetConnection mConnection;
    private DataHolder mDataHolder;

    /**
     * Leaves the connection null, so a reader on this option can only extract, since read and the
     * getters use the connection.
     */
    public DataReaderOption() {
    }

    public DataReaderOption(InternetConnection connection) {
        mConnection = connection;
    }

    @Override
    public void setDataHolder(DataHolder dataHolder) {
        mDataHolder = dataHolder;
    }

    @Override
    public DataHolder getDataHolder() {
        return mDataHolder;
    }

    @Override
    public InternetConnection getConnection() {
        return mConnection;
    }
}
