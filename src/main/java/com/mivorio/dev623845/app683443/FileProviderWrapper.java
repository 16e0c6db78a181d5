/*
 * Adds nothing to the support library FileProvider; it only gives it a separate class.
 */
package com.mivorio.dev623845.app683443;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
    public FileProviderWrapper() {
    }
}
