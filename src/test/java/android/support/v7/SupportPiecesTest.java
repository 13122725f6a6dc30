/*
 * Robolectric tests for two support-library pieces: the drawer-arrow drawable, checked for its
 * themed size and for a drawing that changes with progress, and AppCompatResources resolving a
 * framework colour.
 */
package android.support.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.d.a.AppCompatResources;
import android.support.v7.e.a.DrawerArrowDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas drawing write real pixels into the bitmap, which the pixel
 * checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SupportPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap draw(DrawerArrowDrawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawerArrowTakesAppcompatSizesAndTurnsIntoAnArrow() {
        DrawerArrowDrawable drawable = new DrawerArrowDrawable(context);
        // 24 dp in pixels, the size the appcompat style gives.
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        assertEquals(size, drawable.getIntrinsicWidth());
        drawable.setBounds(0, 0, size, size);

        Bitmap bars = draw(drawable, size);
        // The middle bar crosses the centre, so at progress 0 that pixel is painted.
        assertNotEquals(Color.TRANSPARENT, bars.getPixel(size / 2, size / 2));
        drawable.setProgress(1f);
        // sameAs compares pixels, so the arrow drawing has to differ from the bars.
        assertFalse(bars.sameAs(draw(drawable, size)));
    }

    @Test
    public void colorStateListOfAFrameworkColour() {
        assertEquals(Color.BLACK, AppCompatResources.getColorStateList(context, android.R.color.black).getDefaultColor());
    }
}
