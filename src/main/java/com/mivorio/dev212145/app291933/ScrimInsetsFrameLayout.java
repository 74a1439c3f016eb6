/*
 * Paints a drawable over the strips of the layout that system window insets cover, on top of the
 * children. fitSystemWindows stores a copy of the insets, turns drawing on only when a drawable is
 * set and requests a redraw; draw then paints the top, bottom, left and right strips. The drawable
 * is registered as the view's drawable callback only while the view is attached.
 */
package com.mivorio.dev212145.app291933;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout which draws a scrim drawable over the system window insets if set as
 * {@code android:fitsSystemWindows}.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    private Drawable insetForeground;

    private Rect insets;
    private Rect tempRect = new Rect();
    private OnInsetsChangedListener insetsCallback;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Takes the scrim drawable from the styleable's insetForeground attribute. If no styled
     * attributes are returned, the drawable stays null.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if(styledAttrs == null) return;
        insetForeground = styledAttrs.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
        styledAttrs.recycle();

        // Drawing starts off; fitSystemWindows switches it on once insets arrive and a drawable
        // exists.
        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Children draw first so the scrim lands over them.
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if(this.insets != null && this.insetForeground != null) {
            int restoreCount = canvas.save();
            // Offsetting by the scroll position keeps the strips pinned to the visible edges while
            // the content scrolls.
            canvas.translate(getScrollX(), getScrollY());

            // draw top
            tempRect.set(0, 0, width, insets.top);
            this.insetForeground.setBounds(tempRect);
            this.insetForeground.draw(canvas);
            // draw bottom:
            tempRect.set(0, height - insets.bottom, width, height);
            this.insetForeground.setBounds(this.tempRect);
            this.insetForeground.draw(canvas);
            // draw left:
            tempRect.set(0, insets.top, insets.left, height - insets.bottom);
            // Side strips span only the band between top and bottom strips; with height 1920, top
            // 63 and bottom 126 they cover y 63 to 1794, so corners are painted once.
            this.insetForeground.setBounds(this.tempRect);
            this.insetForeground.draw(canvas);
            // draw right:
            tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            this.insetForeground.setBounds(this.tempRect);
            this.insetForeground.draw(canvas);

            canvas.restoreToCount(restoreCount);

        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copied, so later changes to the passed Rect leave the stored insets alone.
        this.insets = new Rect(insets);
        setWillNotDraw(this.insetForeground == null);

        // we must ensure this view is notified of inset changes
        android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);

        // Returning true marks the insets as consumed by this view.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if( insetForeground != null ) {
            // The drawable's invalidation requests reach this view only while attached; clearing
            // the callback on detach drops the drawable's reference to the view.
            insetForeground.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if( insetForeground != null ) {
            insetForeground.setCallback(null);
        }
    }

    public void setOnInsetsCallback(OnInsetsChangedListener onInsetsCallback) {
        this.insetsCallback = onInsetsCallback;
    }

    public static interface OnInsetsChangedListener {
    }

}
