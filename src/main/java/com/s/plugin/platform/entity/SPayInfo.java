package com.s.plugin.platform.entity;

/** What the game sells in a pay: the order is made from it. */
public class SPayInfo {
    public String productName = "";
    public String productDesc = "";
    /** The game's own data, handed back with the order. */
    public String extendInfo = "";
    /** The role's server (zone). */
    public String zoneId = "";
    /** The platform's item type. */
    public int productType;
    /** The price of one. */
    public float productPrice;
    public int productCount = 1;
}
