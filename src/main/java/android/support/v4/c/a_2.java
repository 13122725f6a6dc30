package android.support.v4.c;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

/**
 * Short name that the classes under android/support/ call; hands on to the support library's
 * ContextCompat.
 */
public final class a_2 {

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static ColorStateList b(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }
}
