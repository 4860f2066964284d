/*
 * Immutable holder for six fingerprint strings, set once in the constructor and read back through
 * getters. Nothing is checked, so a null passed in comes back as null.
 */
package com.valderia.core.func.attribute;

/**
 * Browser fingerprint values collected by WebActivity: canvas, WebGL, pixel ratio, audio, screen
 * and fonts.
 */
public class AttributeInfo {
    private final String ca;
    private final String wg;
    private final String pi;
    private final String ao;
    private final String se;
    private final String ft;

    /**
     * Arguments follow the field order. All six are Strings, so two swapped arguments still
     * compile.
     */
    public AttributeInfo(String ca, String wg, String pi, String ao, String se, String ft) {
        this.ca = ca;
        this.wg = wg;
        this.pi = pi;
        this.ao = ao;
        this.se = se;
        this.ft = ft;
    }

    public String getCa() {
        return ca;
    }

    public String getWg() {
        return wg;
    }

    public String getPi() {
        return pi;
    }

    public String getAo() {
        return ao;
    }

    public String getSe() {
        return se;
    }

    public String getFt() {
        return ft;
    }
}
