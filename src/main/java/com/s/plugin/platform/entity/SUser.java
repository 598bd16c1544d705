package com.s.plugin.platform.entity;

/** The user that the framework server verified at login. */
public class SUser {
    public String userId;
}
