package com.jalmezo.platform.request;

/**
 * A request whose answer needs no parsing beyond the envelope.
 */
public class DALNullResponeParser extends DALHttpRequestParser {
}
