/*
 * Holds three login strings and turns them into a JSON object with Gson, which takes its keys from
 * the field names.
 */
package com.pellalix.channelagent;

import com.google.gson.Gson;

/**
 * Login result handed to the game by Accessor.LoginCallBack. toString gives the JSON the game
 * parses: {"uid":..,"accountId":..,"token":..}.
 */
public class LoginData
{
    /**
     * Starts empty so toString still writes the key if no setter is called; Gson leaves out any
     * field that has been set to null.
     */
    private String uid = "";
    private String accountId = "";
    private String token = "";

    public String GetUid()
    {
        return this.uid;
    }

    public void SetUid(String uid)
    {
        this.uid = uid;
    }

    public String GetAccountId()
    {
        return this.accountId;
    }

    public void SetAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public String GetToken()
    {
        return this.token;
    }

    public void SetToken(String token)
    {
        this.token = token;
    }

    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }
}
