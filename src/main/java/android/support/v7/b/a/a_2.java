package android.support.v7.b.a;

import android.support.v7.appcompat.R;

/**
 * Appcompat's attr values under the short name that the drawer arrow drawable reads.
 */
public final class a_2 {
    public static final int drawerArrowStyle = R.attr.drawerArrowStyle;
}
