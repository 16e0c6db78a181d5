/*
 * A GridLayoutManager that picks its column count from the RecyclerView's measured width. On
 * attach it keeps a weak reference to the view and applies calculateSpanCount right away. If the
 * view has no width yet, a one-shot global-layout listener reruns the calculation after layout and
 * applies it through the view's layout manager. Detaching clears the reference, so later
 * calculations fall back to the constructor count.
 */
package com.mivorio.dev623845.app683443;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager
    extends GridLayoutManager
{

    // Recomputes the span count once the RecyclerView has been laid out and has a width
    protected final class SpanCountUpdater
        implements ViewTreeObserver.OnGlobalLayoutListener
    {

        /**
         * Unregisters itself first so it fires only once per registration, then recomputes from
         * minSpanCount; the view's layout manager must be a GridLayoutManager or the cast throws.
         */
        public final void onGlobalLayout()
        {
            // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists, so the
            // newer method is used only from API 16 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else
            {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(minSpanCount));
        }

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerview)
        {
            super();
            recyclerView = recyclerview;
        }
    }


    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
        minSpanCount = spanCount;
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    // Picks the column count (from minSpanCount up to minSpanCount + 8) whose column width
    // comes closest to the reference column width
    protected final int calculateSpanCount(int minSpanCount)
    {
        RecyclerView recyclerview = recyclerViewRef.get();
        if (recyclerview == null)
        {
            return minSpanCount;
        }
        // A width of 0 means the view has not been laid out yet, so the constructor count is used
        // for now and the listener applies the real count once layout gives a width.
        if (recyclerview.getWidth() == 0)
        {
            recyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerview));
            return minSpanCount;
        }
        Context context = recyclerview.getContext();
        // With adaptive columns off, the count never moves from minSpanCount.
        if (DeviceUtils.usesAdaptiveColumns(context))
        {
            int width = recyclerview.getWidth();
            // Example: width 1080, reference width 1200 and minSpanCount 3 give a target of 400; 3
            // columns are 360 wide (diff 40) and 4 columns are 270 (diff 130), which is worse and
            // larger than the previous diff, so 3 is returned.
            int targetColumnWidth = DeviceUtils.getReferenceGridWidth(context) / minSpanCount;
            int bestDiff = Integer.MAX_VALUE;
            int bestCount = minSpanCount;
            int previousDiff = Integer.MAX_VALUE;
            for (int step = 0; step < 9; step++)
            {
                int columns = minSpanCount + step;
                int diff = Math.abs(width / columns - targetColumnWidth);
                // A tie keeps the smaller count; the loop stops at the first diff that grows, so
                // with width 2400 and target 400 the diffs for 3 to 7 columns are 400, 200, 80, 0,
                // 58 and 6 is returned.
                if (diff < bestDiff)
                {
                    bestCount = columns;
                    bestDiff = diff;
                } else
                if (diff > previousDiff)
                {
                    return bestCount;
                }
                previousDiff = diff;
            }
            return bestCount;
        } else
        {
            return minSpanCount;
        }
    }

    public void onAttachedToWindow(RecyclerView recyclerview)
    {
        super.onAttachedToWindow(recyclerview);
        // The reference must be set before calculating, otherwise calculateSpanCount sees null and
        // returns minSpanCount.
        recyclerViewRef = new WeakReference<RecyclerView>(recyclerview);
        setSpanCount(calculateSpanCount(minSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerview, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(recyclerview, recycler);
        // After this, any calculation, including one from a still-registered SpanCountUpdater,
        // returns minSpanCount.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    public void setSpanCount(int count)
    {
        super.setSpanCount(count);
        // The count last applied. Recalculations start from minSpanCount instead.
        spanCount = count;
    }

    /**
     * Weak, so this manager does not keep the RecyclerView alive; it refers to null while
     * detached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;
    protected int spanCount;
    // The count given to the constructor, the least that any recalculation picks.
    protected final int minSpanCount;
}
