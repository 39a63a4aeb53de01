/* Stand-in for the nononsense file picker's Utils. */
package com.nononsenseapps.filepicker;

import android.net.Uri;

import java.io.File;

public class Utils {

    public static File getFileForUri(Uri uri) {
        return new File(uri.getPath());
    }
}
