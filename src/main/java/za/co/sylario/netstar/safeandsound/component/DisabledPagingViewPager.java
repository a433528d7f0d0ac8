/*
 * A ViewPager whose swipe paging can be switched off at run time; paging starts enabled.
 */
package za.co.sylario.netstar.safeandsound.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisabledPagingViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public DisabledPagingViewPager(Context context) {
        super(context);
    }

    public DisabledPagingViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean b)
    {
        mPagingEnabled = b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning false here and in onTouchEvent stops the pager from claiming or handling
        // touches, so child views still receive them and swipes no longer change pages.
        if ( !mPagingEnabled )
            return false;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if ( !mPagingEnabled )
            return false;

        return super.onTouchEvent(ev);
    }
}
