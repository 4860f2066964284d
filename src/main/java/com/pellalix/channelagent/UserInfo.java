/*
 * Role and server details that Gson deserializes from snake_case JSON keys. Boxed fields stay null
 * when a key is absent; for example, a missing server_id leaves serverId null.
 */
package com.pellalix.channelagent;

import com.google.gson.annotations.SerializedName;

public final class UserInfo{
    @SerializedName("server_id")
    public Integer serverId;
    @SerializedName("server_name")
    public String serverName;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("role_id")
    public Integer roleId;
    @SerializedName("role_name")
    public String roleName;
    @SerializedName("level")
    public Integer level;
    @SerializedName("serverOpenTime")
    public Integer serverOpenTime;//开服时间
}
