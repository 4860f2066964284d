/*
 * Holds one charge (payment) record as private string fields with getter and setter pairs, plus an
 * ordered list of extra dynamic parameters. The string fields start as empty strings, so a getter
 * returns "" until its setter runs; only error starts as null. IEventListener.onCharge receives
 * instances of this class.
 */
package com.pellalix.channelagent;

import java.util.ArrayList;

public class ChargeData
{
    private String sessionId = "";
    private String sessionType = "";
    private String openId = "";
    private String openKey = "";
    private String maiToken = "";
    private String pf = "";
    private String pfKey = "";
    private String url = "";
    private String timeStamp = "";
    private String orderId = "";
    private String productId = "";
    /**
     * Unlike the other strings this has no initializer, so GetError returns null until SetError is
     * called.
     */
    private String error;
    /**
     * Kept in insertion order, and duplicates are kept because AddDynamicParams appends without
     * checking.
     */
    private ArrayList<String> dynamicParams = new ArrayList<String>();
 
    /**
     * Copies the list into a fresh array sized to match, so editing the returned array never
     * changes the stored parameters; with no parameters the result is an empty array, not null.
     */
    public String[] GetDynamicParams()
    {
        String[] list = new String[dynamicParams.size()];
        dynamicParams.toArray(list);
        return list;
    }
 
    /**
     * Appends to the end, so after adding "a" then "b", GetDynamicParams returns ["a", "b"].
     */
    public void AddDynamicParams(String dynamicParam)
    {
        dynamicParams.add(dynamicParam);
    }
 
    public String GetError()
    {
        return this.error;
    }
 
    public String GetMaiToken()
    {
        return this.maiToken;
    }
 
    public String GetOpenId()
    {
        return this.openId;
    }
 
    public String GetOpenKey()
    {
        return this.openKey;
    }
 
    public String GetOrderId()
    {
        return this.orderId;
    }
 
    public String GetPf()
    {
        return this.pf;
    }
 
    public String GetPfKey()
    {
        return this.pfKey;
    }
 
    public String GetProductId()
    {
       return this.productId;
    }
 
    public String GetSessionId()
    {
        return this.sessionId;
    }
 
    public String GetSessionType()
    {
        return this.sessionType;
    }
 
    public String GetTimeStamp()
    {
        return this.timeStamp;
    }
 
    public String GetUrl()
    {
        return this.url;
    }
 
    public void SetError(String value)
    {
        this.error = value;
    }
 
    public void SetMaiToken(String value)
    {
        this.maiToken = value;
    }
 
    public void SetOpenId(String value)
    {
        this.openId = value;
    }
 
    public void SetOpenKey(String value)
    {
        this.openKey = value;
    }
 
    public void SetOrderId(String value)
    {
        this.orderId = value;
    }
 
    public void SetPf(String value)
    {
        this.pf = value;
    }
 
    public void SetPfKey(String value)
    {
        this.pfKey = value;
    }
 
    public void SetProductId(String value)
    {
        this.productId = value;
    }
 
    public void SetSessionId(String value)
    {
        this.sessionId = value;
    }
 
    public void SetSessionType(String value)
    {
        this.sessionType = value;
    }
 
    public void SetTimeStamp(String value)
    {
        this.timeStamp = value;
    }
 
    public void SetUrl(String value)
    {
        this.url = value;
    }
}
