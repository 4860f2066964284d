/*
 * Mutable holder of platform display flags and the zone id reported during init, read and written
 * through Get and Set pairs.
 */
package com.pellalix.channelagent;

public class PlatInfo {

	/**
	 * The int flags all default to 0 until set.
	 */
	private int moreBuyShow = 0;//更多
	private int facebookShow = 0;//facebook

	/**
	 * Stays null until SetSDKInfoZoneId runs, so callers of GetSDKInfoZoneId must handle null.
	 */
	private String zoneIdInInitQuery = null;//在init里面有的zoneid
	/**
	 * Starts true, so GetSDKInfoReady reports ready even before any zone id has been stored.
	 */
	private boolean isZoneIdReady = true;//是否有zoneid
	private int facebookEffectShow = 0;//facebook活动要不要显示
	private int evalShow = 0;//评价要不要显示
	
	/**
	 * Reads moreBuyShow despite the Bug spelling; SetMoreBuyShow is its setter.
	 */
	public int GetMoreBugShow() {
		return moreBuyShow;
	}
	public int GetFacebookShow() {
		return facebookShow;
	}
	/**
	 * 获取init填回来的zoneId
	 * @return zoneId
	 */
	public String GetSDKInfoZoneId() {
		return zoneIdInInitQuery;
	}
	public boolean GetSDKInfoReady() {
		return isZoneIdReady;
	}
	public void SetMoreBuyShow(int moreBuyShow) {
		this.moreBuyShow = moreBuyShow;
	}
	public void SetFacebookShow(int facebookShow) {
		this.facebookShow = facebookShow;
	}
	public void SetSDKInfoZoneId(String zoneIdInInitQuery) {
		this.zoneIdInInitQuery = zoneIdInInitQuery;
	}
	public void SetSDKInfoReady(boolean isZoneIdReady) {
		this.isZoneIdReady = isZoneIdReady;
	}
	public int GetFacebookEffectShow() {
		return facebookEffectShow;
	}
	public void SetFacebookEffectShow(int facebookEffectShow) {
		this.facebookEffectShow = facebookEffectShow;
	}
	public int GetEvalShow() {
		return evalShow;
	}
	public void SetEvalShow(int evalShow) {
		this.evalShow = evalShow;
	}
}
