package com.jalbenex.seaplus.tool.datareader.data;

/**
 * A record that a reader fills.
 */
public interface IDataHolder {
}
