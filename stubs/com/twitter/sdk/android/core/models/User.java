// Stand-in for Twitter Kit: the user fields that the SDK reads.
package com.twitter.sdk.android.core.models;

public class User {
    public String profileImageUrl;
    public String idStr;
    public String name;
    public String email;
    public String description;
}
