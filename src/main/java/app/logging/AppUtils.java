/*
 * Groups static helpers used across the app: null-safe emptiness and blankness checks for text and
 * collections, the current time, a device description, resource and display lookups, keyboard
 * hiding and a check for whether a package is present. Many methods are aliases that only
 * delegate, so changing isEmpty, getTypedValue, now or hideKeyboard also changes every alias that
 * calls it. The package check reads the context held by the StringResources singleton, not a
 * context passed in.
 */
package app.logging;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.util.Collection;
import java.util.Date;

/**
 * Small shared helpers: text and collection checks, dates, resources and the keyboard.
 */
public final class AppUtils {
    /**
     * The private constructor below keeps this the only instance; every member is static, so
     * callers can use either form.
     */
    public static final AppUtils INSTANCE = new AppUtils();
    public static final String emptyString = "";

    private AppUtils() {
    }

    /**
     * Null and zero length both count as empty, but whitespace does not: " " is not empty here,
     * while isBlank(" ") is true.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyText(String text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotNullOrEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    public static boolean isBlank(String text) {
        // trim() strips characters up to U+0020, so spaces, tabs and newlines alone count as
        // blank; a no-break space (U+00A0) is not stripped and makes the text non-blank.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static Date now() {
        // Builds a new mutable Date from the system clock on each call, so a caller changing it
        // affects no one else.
        return new Date();
    }

    public static Date currentDate() {
        return now();
    }

    public static void log(String message) {
        LogHelper.debug(message);
    }

    public static String getDeviceInfo() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Reads a float-format dimen resource. */
    public static TypedValue getTypedValue(Context context, int dimenRes) {
        TypedValue value = new TypedValue();
        // The true argument resolves resource references, so a dimen that points to another dimen
        // yields the final value.
        context.getResources().getValue(dimenRes, value, true);
        return value;
    }

    public static TypedValue getDimen(Context context, int dimenRes) {
        return getTypedValue(context, dimenRes);
    }

    public static TypedValue getResourceValue(Context context, int dimenRes) {
        return getTypedValue(context, dimenRes);
    }

    public static float getScreenWidth(Context context) {
        // widthPixels is an int widened to float; it reflects the current display metrics, so it
        // can differ between orientations.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int dpToPx(int dp) {
        // Uses the system Resources, so no Context is needed. Example: 10 dp at density 2.75 gives
        // 27.5, which Math.round turns into 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and the view supplies the window token, so either
        // being null skips the call.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra package data. A package that is missing, or not visible to
            // this app, throws NameNotFoundException, which maps to false.
            StringResources.getInstance().context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
