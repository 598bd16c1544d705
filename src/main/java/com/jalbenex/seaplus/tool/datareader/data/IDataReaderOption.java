package com.jalbenex.seaplus.tool.datareader.data;

import com.jalbenex.seaplus.tool.connection.internet.InternetConnection;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * What a reader reads from (a connection) and what it reads into (a holder's tag and keys).
 */
public interface IDataReaderOption {

    void setDataHolder(DataHolder dataHolder);

    DataHolder getDataHolder();

    InternetConnection getConnection();
}
