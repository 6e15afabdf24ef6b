/*
 * Reads a whole asset into a String for the JSON-reading callers, copying it through a 4 KB
 * buffer.
 */
package com.dorronix.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * Returns the named asset's text as UTF-8, or "" when it is absent or unreadable.
     */
    public static String getJson(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // n counts only the bytes this read filled, so a short last read copies no stale
            // buffer bytes.
            for (int n; (n = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
