package android.support.v7.b.a;

import android.support.v7.appcompat.R;

/**
 * Appcompat's style values under the short name that the drawer arrow drawable reads.
 */
public final class i {
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = R.style.Base_Widget_AppCompat_DrawerArrowToggle;
}
