/*
 * Shares one SoftReference to a Context through INSTANCE; the reference starts null.
 */
package app.onboarding;

import android.content.Context;

import java.lang.ref.SoftReference;

public class ContextHolder {
    public static final ContextHolder INSTANCE = new ContextHolder();

    public SoftReference<Context> contextRef = null;
}
