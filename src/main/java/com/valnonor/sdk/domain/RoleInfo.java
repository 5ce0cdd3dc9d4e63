/*
 * Keeps one game role's five values fixed after construction; GetDataImpl.setRole sends them as
 * roleid, rolename, rolelevel, serverid and servername.
 */
package com.valnonor.sdk.domain;

/**
 * The game role last reported through setRoleDate.
 */
public class RoleInfo {
    private String id;
    private String name;
    private String level;
    private String serverId;
    private String serverName;

    /**
     * Stores each value as given, with no null checks; level stays a String.
     */
    public RoleInfo(String id, String name, String level, String serverId, String serverName) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
