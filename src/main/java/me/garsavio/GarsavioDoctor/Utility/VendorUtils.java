/*
 * Reads a vendor tag from the app's own APK by finding the first zip entry named
 * "META-INF/cyvendor_…". The text after the first underscore is returned, and defaultVendor is
 * used when there is no such entry or the APK cannot be read.
 */
package me.garsavio.GarsavioDoctor.Utility;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VendorUtils {
    public static String readVendor(Context context, String defaultVendor) {
        String cyVendor = "";
        String sourcePath = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourcePath);
            for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                // Only the first matching entry counts; any later ones are ignored.
                if (entryName.startsWith("META-INF/cyvendor_")) {
                    cyVendor = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null)
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Example: "META-INF/cyvendor_abc_x" splits at the first "_" into a head of 17 chars, so
        // substring(18) yields "abc_x". An empty name, or one ending right after "cyvendor_",
        // splits into one part and falls back to defaultVendor.
        String[] vendors = cyVendor.split("_");
        if (vendors != null && vendors.length >= 2) {
            cyVendor = cyVendor.substring(vendors[0].length()+1);
        } else {
            cyVendor = defaultVendor;
        }
        return cyVendor;
    }

}
