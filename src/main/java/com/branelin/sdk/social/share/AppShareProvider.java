/*
 * Adds nothing to FileProvider; all URI mapping comes from the parent class.
 */
package com.branelin.sdk.social.share;

import androidx.core.content.FileProvider;

public class AppShareProvider extends FileProvider {
}
