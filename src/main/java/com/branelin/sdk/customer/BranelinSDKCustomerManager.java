package com.branelin.sdk.customer;

import android.content.Context;

import com.IPublic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Manage customer service
 * 
 */
public class BranelinSDKCustomerManager implements IPublic {

	public static final int CUSTOMER_ORIENTATION_AUTO = 0;
	public static final int CUSTOMER_ORIENTATION_VERTICAL = 1;
	public static final int CUSTOMER_ORIENTATION_HORIZONTAL = 2;

	/**
	 * Static and shared by all callers. The same list instance is passed to CSerLoopManager and
	 * CSerManager on every add.
	 */
	private static List<BranelinSDKCustomerUnreadMessageCallback> customerUnreadMessageCallbackList = new ArrayList<BranelinSDKCustomerUnreadMessageCallback>();

	/**
	 * Go to Branelin SDK customer service page
	 * 
	 * @param context
	 * 
	 */
	public static void launchCustomer(Context context) {
		// Uses vertical by default. Valid values are the CUSTOMER_ORIENTATION_* constants.
		launchCustomer(context, CUSTOMER_ORIENTATION_VERTICAL);
	}

	/**
	 * Go to Branelin SDK customer service page
	 * 
	 * @param context
	 * 
	 */
	public static void launchCustomer(Context context, int orientation) {

		CSerManager.launchCustomer(context, orientation);
	}

	/**
	 * Go to Branelin SDK customer service page
	 * 
	 * @param context
	 * 
	 */
	public static void launchCustomerWithTransitPage(Context context,
			String instanceId, String instanceName,
			Map<String, String> params) {
		// Also opens in vertical orientation.
		CSerManager.launchCustomerWithTransitPage(context, instanceId,
				instanceName, params, CUSTOMER_ORIENTATION_VERTICAL);
	}

	/**
	 * Go to Branelin SDK customer service page
	 * 
	 * @param context
	 * 
	 */
	public static void launchCustomerWithTransitPage(Context context,
			String instanceId, String instanceName,
			Map<String, String> params, int orientation) {
		CSerManager.launchCustomerWithTransitPage(context, instanceId,
				instanceName, params, orientation);
	}

	/**
	 * Remove customer unread message callback
	 * 
	 * @param callback
	 */
	public static void removeCustomerUnreadMessageCallback(
			BranelinSDKCustomerUnreadMessageCallback callback) {
		// A null callback is ignored, and removing one that was never added does nothing.
		if (callback != null) {
			customerUnreadMessageCallbackList.remove(callback);
		}
	}

	/**
	 * Set customer unread message callback
	 * 
	 */
	public static void setCustomerUnreadMessageCallback(
			BranelinSDKCustomerUnreadMessageCallback callback) {
		// The list allows duplicates, so adding the same callback twice registers it twice.
		if (callback != null) {
			customerUnreadMessageCallbackList.add(callback);
			CSerLoopManager.getInstance().setListener(
					customerUnreadMessageCallbackList);
			CSerManager.setCallback(customerUnreadMessageCallbackList);
		}
	}
}
