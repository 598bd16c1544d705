package com.s.core.entity;

/** The app info of the settings (SDataCenter.getAppInfo). */
public class SAppInfo {
    /** 1 = portrait, else landscape. */
    public int direction;
    /** 1 = Taiwan, 2 = Korea, else the rest. */
    public int marketingArea;
    /** 0 cn, 1 zh-Hant, 2 en, 3 th, 4 ko, 5 fr, 6 de, 7 es, 8 in. */
    public int language;
}
