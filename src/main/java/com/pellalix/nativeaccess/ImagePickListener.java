/*
 * Callback for a picked image, receiving JSON info and a URL.
 */
package com.pellalix.nativeaccess;

public interface ImagePickListener
{
	public void onPick(String jsonInfo, String url);
}
