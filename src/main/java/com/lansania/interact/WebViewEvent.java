/*
 * Holds the details of one web view navigation or page-load event as a mutable bean whose fields
 * start unset, are filled through setters in any order, and are read back through getters or
 * printed together by toString.
 */
package com.lansania.interact;

public class WebViewEvent {
    /**
     * Every value except the preloading flag is kept as a String, so codes and timings are stored
     * unparsed and unchecked, and any can stay null.
     */
    private String navigationType;
    private String navDuration;
    private String httpCode;
    private String loadingTime;
    private String navSession;
    private String errorMsg;
    private String navigationURL;
    /**
     * Defaults to false until setPreloading is called.
     */
    private boolean isPreloading;
    private String finishUrl;
    private String url;



    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFinishUrl() {
        return finishUrl;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public String getLoadingTime() {
        return loadingTime;
    }

    public String getNavDuration() {
        return navDuration;
    }

    public String getNavSession() {
        return navSession;
    }

    public String getNavigationType() {
        return navigationType;
    }

    public String getNavigationURL() {
        return navigationURL;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the isPreloading field. With the name setPreloading, bean tools see the property as
     * "preloading".
     */
    public boolean isPreloading() {
        return isPreloading;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFinishUrl(String finishUrl) {
        this.finishUrl = finishUrl;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public void setLoadingTime(String loadingTime) {
        this.loadingTime = loadingTime;
    }

    public void setNavDuration(String navDuration) {
        this.navDuration = navDuration;
    }

    public void setNavSession(String navSession) {
        this.navSession = navSession;
    }

    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    public void setNavigationURL(String navigationURL) {
        this.navigationURL = navigationURL;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setPreloading(boolean preloading) {
        isPreloading = preloading;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Lists the fields in its own order, not declaration order. An unset string prints inside
        // quotes, e.g. url='null', while isPreloading prints bare as true or false.
        return "WebViewEvent{" +
                "url='" + url + '\'' +
                ", navigationURL='" + navigationURL + '\'' +
                ", navigationType='" + navigationType + '\'' +
                ", navDuration='" + navDuration + '\'' +
                ", httpCode='" + httpCode + '\'' +
                ", loadingTime='" + loadingTime + '\'' +
                ", navSession='" + navSession + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", isPreloading=" + isPreloading +
                ", finishUrl='" + finishUrl + '\'' +
                '}';
    }
}
