package com.s.core.network;

import java.util.Map;

/** A request's path and params, kept so that it can be sent again. */
public class SRequest {
    public String path;
    public Map<String, String> params;
}
