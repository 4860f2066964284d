/*
 * Gives camera output files content URIs under the package-based CustomerProvider authority.
 */
package com.branelin.sdk.customer;

import androidx.core.content.FileProvider;

public class CustomerProvider extends FileProvider {
}
