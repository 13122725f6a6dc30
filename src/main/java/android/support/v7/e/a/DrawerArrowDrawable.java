/*
 * Draws the three-bar menu icon and morphs it into an arrow as progress runs from 0 to 1. The
 * constructor reads colour, stroke thickness, gap, bar and arrow lengths and the square intrinsic
 * size from the theme's drawer-arrow style. Every setter updates the paint or a field and
 * invalidates only when the value changes. draw rebuilds one path around the middle bar's centre
 * from these values and the progress, then translates the canvas to that centre and rotates it by
 * layout direction, spin and flip before stroking.
 */
package android.support.v7.e.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;
import android.view.View;

public class DrawerArrowDrawable extends Drawable {
    /**
     * 45 degrees in radians: the angle of each arrow-head stroke at full progress, and the angle
     * used to project half the stroke width into arrowOffset.
     */
    private static final float ARROW_HEAD_ANGLE = (float) Math.toRadians(45.0);
    private float barGap;
    private boolean spin;
    private float progress;
    /**
     * Half the stroke width times cos 45°, e.g. about 0.707 for a 2 px stroke; at full progress it
     * shortens each shaft end by its rounded value and shifts the head strokes' start across the
     * axis.
     */
    private float arrowOffset;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private boolean flipped = false;
    /**
     * Chooses the reversal rule in draw: 0 never reverses, 1 always does, 3 reverses in
     * left-to-right layout, and any other value, including this 2, reverses in right-to-left
     * layout.
     */
    private int direction = 2;
    private final int drawableSize;
    private float barLength;
    private float arrowHeadLength;
    private float arrowShaftLength;

    public DrawerArrowDrawable(Context context) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.MITER);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setAntiAlias(true);
        // The default style attribute and fallback style supply values when the theme sets none;
        // the array has to be recycled once read, as done below.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        this.setColor(typedArray.getColor(R.styleable.DrawerArrowToggle_color, 0));
        this.setBarThickness(typedArray.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0f));
        this.setSpinEnabled(typedArray.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        this.setGapSize(Math.round(typedArray.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0f)));
        this.drawableSize = typedArray.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        this.barLength = Math.round(typedArray.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0f));
        this.arrowHeadLength = Math.round(typedArray.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0f));
        this.arrowShaftLength = typedArray.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0f);
        typedArray.recycle();
    }

    // Linear interpolation between a and b
    private static float lerp(float a, float b, float t) {
        // Not clamped: a t outside 0..1 extrapolates, and setProgress stores progress unchanged.
        return (b - a) * t + a;
    }

    public void setColor(int color) {
        if (color != this.paint.getColor()) {
            this.paint.setColor(color);
            this.invalidateSelf();
        }
    }

    public void setSpinEnabled(boolean spin) {
        if (this.spin != spin) {
            this.spin = spin;
            this.invalidateSelf();
        }
    }

    public void setBarThickness(float strokeWidth) {
        if (this.paint.getStrokeWidth() != strokeWidth) {
            this.paint.setStrokeWidth(strokeWidth);
            // Recomputed here because draw depends on it and it changes only with the stroke
            // width.
            this.arrowOffset = (float) (strokeWidth / 2.0f * Math.cos(ARROW_HEAD_ANGLE));
            this.invalidateSelf();
        }
    }

    public void setFlipped(boolean flipped) {
        if (this.flipped != flipped) {
            this.flipped = flipped;
            this.invalidateSelf();
        }
    }

    public void setGapSize(float gap) {
        if (gap != this.barGap) {
            this.barGap = gap;
            this.invalidateSelf();
        }
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            this.invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        boolean reversed;
        Rect bounds = this.getBounds();
        switch (this.direction) {
            case 0: {
                reversed = false;
                break;
            }
            case 1: {
                reversed = true;
                break;
            }
            case 3: {
                reversed = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR;
                break;
            }
            default: {
                reversed = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
            }
        }
        // Hypotenuse of a right isosceles triangle whose legs are arrowHeadLength: for 8 px legs
        // it is about 11.31, which at 45° yields an arrowWidth and arrowHeight of 8 each.
        float pathSize = (float) Math.sqrt(this.arrowHeadLength * this.arrowHeadLength * 2.0f);
        float arrowSize = lerp(this.barLength, pathSize, this.progress);
        float middleBarSize = lerp(this.barLength, this.arrowShaftLength, this.progress);
        float gapSize = Math.round(lerp(0.0f, this.arrowOffset, this.progress));
        float rotationProgress = lerp(0.0f, ARROW_HEAD_ANGLE, this.progress);
        // Unreversed, the canvas turns from -180° to 0°; reversed, from 0° to 180°; at progress
        // 0.5 that is -90° or 90°.
        float canvasRotate = lerp(reversed ? 0.0f : -180.0f, reversed ? 180.0f : 0.0f, this.progress);
        float arrowWidth = Math.round(arrowSize * Math.cos(rotationProgress));
        float arrowHeight = Math.round(arrowSize * Math.sin(rotationProgress));
        this.path.rewind();
        // Vertical distance of the outer strokes from the middle bar: barGap plus one stroke width
        // at progress 0, so the bars sit one gap apart, and -arrowOffset at 1, so the head strokes
        // start just across the axis.
        float middleBarCut = lerp(this.barGap + this.paint.getStrokeWidth(), -this.arrowOffset, this.progress);
        float bottomBarOffset = - middleBarSize / 2.0f;
        this.path.moveTo(bottomBarOffset + gapSize, 0.0f);
        this.path.rLineTo(middleBarSize - gapSize * 2.0f, 0.0f);
        this.path.moveTo(bottomBarOffset, middleBarCut);
        this.path.rLineTo(arrowWidth, arrowHeight);
        this.path.moveTo(bottomBarOffset, - middleBarCut);
        this.path.rLineTo(arrowWidth, - arrowHeight);
        this.path.close();
        canvas.save();
        float strokeWidth = this.paint.getStrokeWidth();
        // The int cast floors the space left after three strokes and two gaps, the integer /4 then
        // *2 halves it to an even pixel count, and 1.5 strokes plus a gap reach the middle bar's
        // centre; e.g. height 48, stroke 4, gap 6 gives 24/4*2 + 12 = 24.
        float middleBarY = (float) ((int) (bounds.height() - 3.0f * strokeWidth - this.barGap * 2.0f) / 4 * 2.0f + (strokeWidth * 1.5 + this.barGap));
        canvas.translate(bounds.centerX(), middleBarY);
        if (this.spin) {
            // Spin direction flips when exactly one of reversed and flipped holds; without spin,
            // only a reversed layout turns the icon, by a fixed 180°.
            int sign = reversed ^ this.flipped ? -1 : 1;
            canvas.rotate(sign * canvasRotate);
        } else if (reversed) {
            canvas.rotate(180.0f);
        }
        canvas.drawPath(this.path, this.paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != this.paint.getAlpha()) {
            this.paint.setAlpha(alpha);
            this.invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
        this.invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        // Width and height both return drawableSize, so the icon is square; it is 0 when the style
        // sets no size.
        return this.drawableSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.drawableSize;
    }

    @Override
    public int getOpacity() {
        // The stroke is antialiased and has transparent areas.
        return PixelFormat.TRANSLUCENT;
    }
}
