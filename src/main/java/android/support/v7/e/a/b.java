package android.support.v7.e.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;

public class b
extends Drawable {
    private static final float b = (float)Math.toRadians(45.0); // arrow angle
    private float f; // gap between bars
    private boolean g; // spin bars
    private float k; // progress
    private float l; // arrow offset
    private final Paint a_4 = new Paint();
    private final Path h = new Path();
    private boolean j_2 = false; // flipped
    private int m = 2; // direction
    private final int i_2; // drawable size
    private float d; // bar length
    private float c; // arrow head length
    private float e; // arrow shaft length

    public b(Context context) {
        this.a_4.setStyle(Paint.Style.STROKE);
        this.a_4.setStrokeJoin(Paint.Join.MITER);
        this.a_4.setStrokeCap(Paint.Cap.BUTT);
        this.a_4.setAntiAlias(true);
        TypedArray tintTA = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        this.a(tintTA.getColor(R.styleable.DrawerArrowToggle_color, 0));
        this.b(tintTA.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0f));
        this.a(tintTA.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        this.c((float)Math.round(tintTA.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0f)));
        this.i_2 = tintTA.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        this.d = (float)Math.round(tintTA.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0f));
        this.c = (float)Math.round(tintTA.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0f));
        this.e = tintTA.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0f);
        tintTA.recycle();
    }

    // Linear interpolation between a and b
    private static float a(float a, float b, float t) {
        return (b - a) * t + a;
    }

    public void a(int color) {
        if (color != this.a_4.getColor()) {
            this.a_4.setColor(color);
            this.invalidateSelf();
        }
    }

    public void a(boolean spin) {
        if (this.g != spin) {
            this.g = spin;
            this.invalidateSelf();
        }
    }

    public void b(float strokeWidth) {
        if (this.a_4.getStrokeWidth() != strokeWidth) {
            this.a_4.setStrokeWidth(strokeWidth);
            // The arrow offset is half the stroke width times cos 45°. A 2px stroke gives about
            // 0.707.
            this.l = (float)((double)(strokeWidth / 2.0f) * Math.cos(b));
            this.invalidateSelf();
        }
    }

    public void b(boolean flipped) {
        if (this.j_2 != flipped) {
            this.j_2 = flipped;
            this.invalidateSelf();
        }
    }

    public void c(float gap) {
        if (gap != this.f) {
            this.f = gap;
            this.invalidateSelf();
        }
    }

    public void d(float progress) {
        if (this.k != progress) {
            this.k = progress;
            this.invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        boolean reversed;
        Rect bounds = this.getBounds();
        // Cases 2 and 3 depend on the same value returned for this drawable, but test opposite
        // results. Direction 2 is the default.
        switch (this.m) {
            case 0: {
                reversed = false;
                break;
            }
            case 1: {
                reversed = true;
                break;
            }
            case 3: {
                reversed = DrawableCompat.getLayoutDirection(this) == 0;
                break;
            }
            default: {
                reversed = DrawableCompat.getLayoutDirection(this) == 1;
            }
        }
        // The diagonal of a square whose side is the arrow head length. A head length of 8 gives
        // about 11.31.
        float pathSize = (float)Math.sqrt((float)this.c * (float)this.c * 2.0f);
        float arrowSize = a(this.d, pathSize, this.k);
        float middleBarSize = a(this.d, this.e, this.k);
        // The gap grows from 0 to the arrow offset as progress goes from 0 to 1. It is rounded to
        // keep the bar ends on whole pixels.
        float gapSize = (float)Math.round(a(0.0f, this.l, this.k));
        float rotationProgress = a(0.0f, b, this.k);
        // Progress 0 to 1 sweeps -180° to 0°, or 0° to 180° when reversed, so the bars make a half
        // turn into the arrow.
        float canvasRotate = a(reversed ? 0.0f : -180.0f, reversed ? 180.0f : 0.0f, this.k);
        float arrowWidth = Math.round((double)arrowSize * Math.cos(rotationProgress));
        float arrowHeight = Math.round((double)arrowSize * Math.sin(rotationProgress));
        this.h.rewind();
        // At progress 0 the outer bars sit one gap plus one stroke from the middle bar. At
        // progress 1 they close in to the arrow offset, which meets the shaft.
        float middleBarCut = a(this.f + this.a_4.getStrokeWidth(), - this.l, this.k);
        float bottomBarOffset = - middleBarSize / 2.0f;
        this.h.moveTo(bottomBarOffset + gapSize, 0.0f);
        this.h.rLineTo(middleBarSize - gapSize * 2.0f, 0.0f);
        this.h.moveTo(bottomBarOffset, middleBarCut);
        this.h.rLineTo(arrowWidth, arrowHeight);
        this.h.moveTo(bottomBarOffset, - middleBarCut);
        this.h.rLineTo(arrowWidth, - arrowHeight);
        this.h.close();
        canvas.save();
        float strokeWidth = (float)this.a_4.getStrokeWidth();
        // The vertical position of the middle bar. The integer division snaps the top offset to
        // whole pixels. With height 24, stroke 2 and gap 3: (24-6-6)/4=3, times 2 gives 6, plus 3
        // plus 3 gives 12.
        float barThickness = (float)((float)((int)((float)bounds.height() - 3.0f * strokeWidth - this.f * 2.0f) / 4) * 2.0f + (strokeWidth * 1.5 + (double)this.f));
        canvas.translate((float)bounds.centerX(), barThickness);
        if (this.g) {
            // Spinning turns the other way when exactly one of reversed and flipped is true.
            int sign = reversed ^ this.j_2 ? -1 : 1;
            canvas.rotate((float)((float)sign * canvasRotate));
        } else if (reversed) {
            canvas.rotate(180.0f);
        }
        canvas.drawPath(this.h, this.a_4);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != this.a_4.getAlpha()) {
            this.a_4.setAlpha(alpha);
            this.invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.a_4.setColorFilter(cf);
        this.invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.i_2;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.i_2;
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the stroke is antialiased and has transparent
        // areas.
        return -3;
    }
}
