package com.s.plugin.platform.entity;

/** The game's role, as setRoleInfo gives it. */
public class SRoleInfo {
    public String roleId;
    public String roleName;
    public int roleLevel;
    /** The role's server (zone). */
    public String zoneId;
    public boolean isNewRole;
}
