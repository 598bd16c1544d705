package com.jalbenex.seaplus.tool.datareader.data;

public interface IDataReader {

    /**
     * Reads the source; blocks, so ApiRequest calls it off the UI thread.
     */
    void read();

    /**
     * 200 when the source was read.
     */
    int getReadCode();

    String getResponse();

    int getErrorCode();

    String getError();

    /**
     * A top-level field of the response, or null.
     */
    String getTableData(String key);
}
