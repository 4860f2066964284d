/*
 * Built with init, which fixes cpid and game id, then filled through chained setters. Each setter
 * returns the same object. The other fields stay mutable after construction and are read without
 * synchronization.
 */
package com.valderia.core.func.analysis;

/**
 * Settings of the analytics module: who sends (cpid, game id, puid) and where events and the
 * server time come from.
 */
public class JMConfiguration {
    private final String cpid;
    private final String gameid;
    private String postUrl;
    private String timeUrl;
    private String postMaskKey;
    private String puid;

    private JMConfiguration(String cpid, String gameid) {
        this.cpid = cpid;
        this.gameid = gameid;
    }

    /**
     * Static factory. The constructor is private, so this is the only way to create one.
     */
    public static JMConfiguration init(String cpid, String gameId) {
        return new JMConfiguration(cpid, gameId);
    }

    /**
     * Returns this so calls chain, e.g. init(c, g).setPostUrl(u).setTimeUrl(t).
     */
    public JMConfiguration setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    public JMConfiguration setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public JMConfiguration setPostMaskKey(String postMaskKey) {
        this.postMaskKey = postMaskKey;
        return this;
    }

    public JMConfiguration setPUID(String puid) {
        this.puid = puid;
        return this;
    }

    public String getCpid() {
        return cpid;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getTimeUrl() {
        return timeUrl;
    }
}
