/*
 * Static helpers with no shared state: a network check, reading and writing UTF-8 text in private
 * storage, hiding the soft keyboard, dp to pixel conversion, and writing a bitmap to a cached PNG
 * that other apps can open. getLocalBitmapUri relies on MyApplication's static context. It also
 * needs a FileProvider whose authority is the application id plus ".fileprovider"; without one,
 * getUriForFile throws.
 */
package com.lanmetec.eurobluehoy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.lanmetec.eurobluehoy.BuildConfig;
import com.lanmetec.eurobluehoy.app.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null network info means there is no active network.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The content of a file in the app's private storage, or "" when it can't be read.
     */
    public static String readStringFromFile(Context context, String fileName) {
        try (InputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB blocks until the end of the stream.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // Decoding once at the end keeps a UTF-8 character that is split across two blocks
            // whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file and an empty file both give "", so the caller cannot tell them apart.
            return "";
        }
    }

    public static void saveStringToFile(Context context, String fileName, String content) {
        // MODE_PRIVATE replaces any earlier content. A write failure is only printed, and the
        // caller is not told.
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        // For example, densityDpi 480 over the default 160 is a factor of 3, so 10 dp gives 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Writes the bitmap to a PNG file in the app's cache and returns a content Uri that the
     * receiving app may read, or null when the file can't be written.
     */
    public static Uri getLocalBitmapUri(Bitmap bitmap) {
        Context context = MyApplication.getContext();
        // The timestamp gives each share its own file name in the cache directory.
        File file = new File(context.getCacheDir(), "share_image_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".fileprovider", file);
    }
}
