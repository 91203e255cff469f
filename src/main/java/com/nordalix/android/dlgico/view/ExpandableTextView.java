/*
 * A TextView that animates its height between a line-limited layout and a full layout. The line
 * limit is read once in the constructor, and expand, collapse and toggle all depend on it. A
 * negative value means no line limit is set, and both animations refuse to run. A value of 0 makes
 * onMeasure hide the view entirely while it is collapsed. expand measures the view twice to find
 * its start and end heights, collapse reuses the height that expand saved, and registered
 * listeners are told of each change before its animation starts.
 */
package com.nordalix.android.dlgico.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.nordalix.android.dlgico.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableTextView extends AppCompatTextView {

    private final List<OnExpandListener> onExpandListeners;

    /**
     * This is the collapsed line limit taken at construction; TextView.getMaxLines yields -1 when
     * no limit in lines was set. A later outside call to setMaxLines does not change this field,
     * and collapse restores this value.
     */
    private final int maxLines;

    private long        animationDuration;
    private TimeInterpolator expandInterpolator;
    private TimeInterpolator collapseInterpolator;

    /**
     * Holds the height measured at the start of the last expand, and collapse animates back to it.
     * It is only set once expand has run, and the expanded flag guarantees that expand ran first.
     */
    private int     collapsedHeight;
    /**
     * expanded turns true only when the expand animation ends and false only when the collapse
     * animation ends. animating is true in between, so toggle, expand and collapse all return
     * false while an animation is running.
     */
    private boolean expanded;
    private boolean animating;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, defStyleAttr, 0);
        animationDuration = typedArray.getInt(R.styleable.ExpandableTextView_animation_duration, 400);  // default 400ms
        typedArray.recycle();

        maxLines = getMaxLines();
        onExpandListeners = new ArrayList<>();

        expandInterpolator = new AccelerateDecelerateInterpolator();
        collapseInterpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A line limit of 0 forces an exact height of 0 while the view is collapsed. Checking both
        // flags lets the expand measurement and the running animation still get the natural
        // height. For example, with maxLines 0 the first measure in expand gives collapsedHeight
        // 0, so the view grows from nothing.
        if (maxLines == 0 && !expanded && !animating) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean toggle() {
        return expanded ? collapse() : expand();
    }

    /**
     * Do an animation to show the entire content.
     *
     * @return true if anim is running, false if can't run
     */
    public boolean expand() {
        if (expanded || animating || maxLines < 0) return false;

        notifyOnExpand();

        // Measures at the current width with no height bound, which gives the height under the
        // current line limit.
        measure(
                View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        collapsedHeight = getMeasuredHeight();
        // Setting this before the second measure stops onMeasure from forcing 0, so the full text
        // height is measured.
        animating = true;
        setMaxLines(Integer.MAX_VALUE);
        measure(
                View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int expandedHeight = getMeasuredHeight();
        // setHeight fixes both the minimum and maximum height to each animated value. That is why
        // the end listener clears them and sets the layout height back to WRAP_CONTENT, so the
        // view can resize when its text changes later.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setHeight((Integer) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setMaxHeight(Integer.MAX_VALUE);
                setMinHeight(0);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
                expanded = true;
                animating = false;
            }
        });
        valueAnimator.setInterpolator(expandInterpolator);
        valueAnimator.setDuration(animationDuration).start();

        return true;
    }

    /**
     * Do an animation to hide the contents beyond the show max lines.
     *
     * @return true if anim is running, false if can't run
     */
    public boolean collapse() {
        if (!expanded || animating || maxLines < 0) return false;

        notifyOnCollapse();

        // Starts from the current measured height, which is the full height reached when expand
        // finished.
        int expandedHeight = getMeasuredHeight();
        animating = true;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(expandedHeight, collapsedHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setHeight((Integer) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                expanded = false;
                animating = false;
                // The line limit returns only at the end, so all lines stay laid out while the
                // height shrinks.
                setMaxLines(maxLines);
                // Clears the fixed min and max heights left by setHeight, as expand does.
                setMaxHeight(Integer.MAX_VALUE);
                setMinHeight(0);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setInterpolator(collapseInterpolator);
        valueAnimator.setDuration(animationDuration).start();

        return true;
    }

    /**
     * The duration and interpolators are read each time an animation starts, so changing them
     * affects only the next expand or collapse.
     */
    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void addOnExpandListener(OnExpandListener onExpandListener) {
        onExpandListeners.add(onExpandListener);
    }

    public void removeOnExpandListener(OnExpandListener onExpandListener) {
        onExpandListeners.remove(onExpandListener);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        expandInterpolator = interpolator;
        collapseInterpolator = interpolator;
    }

    public void setExpandInterpolator(TimeInterpolator expandInterpolator) {
        this.expandInterpolator = expandInterpolator;
    }

    public TimeInterpolator getExpandInterpolator() {
        return expandInterpolator;
    }

    public void setCollapseInterpolator(TimeInterpolator collapseInterpolator) {
        this.collapseInterpolator = collapseInterpolator;
    }

    public TimeInterpolator getCollapseInterpolator() {
        return collapseInterpolator;
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void notifyOnCollapse() {
        for (OnExpandListener onExpandListener : onExpandListeners) {
            onExpandListener.onCollapse(this);
        }
    }

    private void notifyOnExpand() {
        for (OnExpandListener onExpandListener : onExpandListeners) {
            onExpandListener.onExpand(this);
        }
    }

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);
        void onCollapse(ExpandableTextView view);
    }

    /**
     * Provides empty callbacks so a listener can override just one of the two.
     */
    public static class SimpleOnExpandListener implements OnExpandListener {
        @Override public void onExpand(ExpandableTextView view) { }
        @Override public void onCollapse(ExpandableTextView view) { }
    }
}
