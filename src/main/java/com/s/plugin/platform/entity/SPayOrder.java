package com.s.plugin.platform.entity;

import org.json.JSONObject;

/** An order that the framework server made for a pay. */
public class SPayOrder {
    public String orderId;
    /** What the pay route needs (approval_url, amount, product_id, ...); null when the server gives none. */
    public JSONObject jsonSDK;
}
