/*
 * Lists the stages of one ad, from idle through loading and showing to close or playback error.
 */
package com.galvono;

public enum JDAdStatus {
    AD_STATUS_IDLE,
    AD_STATUS_LOAD_ING,
    AD_STATUS_LOAD_SUCCESS,
    AD_STATUS_LOAD_FAIL,
    AD_STATUS_SHOWING,
    AD_STATUS_READY_TO_CLICK_OR_CLOSE,
    AD_STATUS_CLOSE_ADD,
    AD_STATUS_PLAYBACK_ERROR;

    @Override
    public String toString() {
        return "JDAdStatus " + name();
    }
}
