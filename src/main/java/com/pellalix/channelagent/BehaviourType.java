/*
 * String constants naming role events; each value is identical to its constant's name.
 */
package com.pellalix.channelagent;

public final class BehaviourType {
    public static final String CreatRole = "CreatRole";
    public static final String EnterServer = "EnterServer";
    public static final String LevelUp = "LevelUp";
    public static final String RoleLogin = "RoleLogin";
    public static final String RoleLogout = "RoleLogout";
}
