package android.support.v4.d.a;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Short name that the drawer arrow drawable calls; hands on to the support library's
 * DrawableCompat.
 */
public final class a {

    public static int g(Drawable drawable) {
        return DrawableCompat.getLayoutDirection(drawable);
    }
}
