/*
 * Declares an empty class with no fields or methods.
 */
package com.pellalix.nativeaccess.LocalNotification;

public class locaNotificationAdapter {
}
