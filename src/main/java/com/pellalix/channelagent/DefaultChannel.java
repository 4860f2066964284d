/*
 * Fallback AccessorIF implementation whose callbacks all do nothing, except logOut, which still
 * reports the logout back through Accessor.OnLogOut.
 */
package com.pellalix.channelagent;

import com.pellalix.Bean.BehaveiousInfo;

final class DefaultChannel extends AccessorIF {
	@Override
	public void Behaveious(BehaveiousInfo info) {
		
	}

	@Override
	public void logOut() {
		Accessor.OnLogOut();
	}

	@Override
	public void Init() {
		
	}

	@Override
	public void Login() {
		
	}

	@Override
	public void Advert(AdRequest info) {
		
	}

	@Override
	public void Mai(MaiRequest maiRequest) {

	}

	@Override
	public void FacebookActive(String event) {
		
	}
	
	@Override
	public void OnMessage(String key, String message) {
		
	}

}
