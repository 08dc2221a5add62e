/*
 * A ViewPager that lets Scrollable children decide whether a drag scrolls them instead of turning
 * the page.
 */
package com.selbedor.anatomyposition.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExtendedViewPager extends ViewPager {
    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The child's scrollBy answer, given the negated delta, decides alone; other views keep
        // the default check.
        if (v instanceof Scrollable) {
            return ((Scrollable) v).scrollBy(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
