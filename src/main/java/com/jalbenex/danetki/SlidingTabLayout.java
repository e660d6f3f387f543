/*
 * Tab strip over a ViewPager: one tab per page title of the pager's adapter. Tapping a tab selects
 * its page, and the tab of the selected page is underlined in the colorizer's colour, following
 * swipes. With distributeEvenly the tabs share the strip's width.
 */
package com.jalbenex.danetki;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends HorizontalScrollView
{
    /**
     * Gives the indicator colour for a tab; onDraw asks it only for the selected tab.
     */
    public interface TabColorizer
    {
        int getIndicatorColor( int position );
    }

    /**
     * The only child of the scroll view; it holds one TextView per page.
     */
    private final TabStrip mTabStrip;
    /**
     * Read by the tab click listeners when they fire, so they use the pager set last.
     */
    private ViewPager    mViewPager;
    private TabColorizer mTabColorizer;
    /**
     * Read only while setViewPager builds the tabs, so it must be set before that call.
     */
    private boolean      mDistributeEvenly;

    public SlidingTabLayout( Context context )
    {
        this( context, null );
    }

    public SlidingTabLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        setHorizontalScrollBarEnabled( false );
        // Stretches the strip to at least the view's width, which the even weights need in order
        // to fill it.
        setFillViewport( true );
        mTabStrip = new TabStrip( context );
        addView( mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
    }

    public void setDistributeEvenly( boolean distributeEvenly )
    {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer( TabColorizer tabColorizer )
    {
        mTabColorizer = tabColorizer;
        // Redraws with the new colour; with no colorizer the strip draws no indicator at all.
        mTabStrip.invalidate();
    }

    public void setViewPager( ViewPager viewPager )
    {
        mViewPager = viewPager;
        // Clears the tabs of any earlier pager before building new ones.
        mTabStrip.removeAllViews();
        // Each call adds its own listener, so repeated calls on the same pager stack listeners.
        viewPager.addOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected( int position )
            {
                select( position );
            }
        } );

        PagerAdapter adapter = viewPager.getAdapter();
        // 16dp in pixels; for example, at a density of 2.0 this is 32 px on each side of each tab.
        int padding = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 16,
                                                       getResources().getDisplayMetrics() );
        // Uses the adapter's page count and titles at this moment; later changes to the adapter do
        // not rebuild the tabs.
        for ( int i = 0; i < adapter.getCount(); i++ )
        {
            final int position = i;
            TextView tab = new TextView( getContext() );
            tab.setText( adapter.getPageTitle( i ) );
            tab.setGravity( Gravity.CENTER );
            tab.setTextColor( Color.WHITE );
            tab.setPadding( padding, padding, padding, padding );
            tab.setOnClickListener( new OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // Changing the page triggers onPageSelected, and so select; tapping the tab of
                    // the current page does nothing.
                    mViewPager.setCurrentItem( position );
                }
            } );
            // Zero width with weight 1 gives each tab an equal share of the strip; otherwise each
            // tab is as wide as its text.
            mTabStrip.addView( tab, mDistributeEvenly
                    ? new LinearLayout.LayoutParams( 0, LayoutParams.MATCH_PARENT, 1f )
                    : new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT ) );
        }
        // Marks the starting page, for which no onPageSelected arrives.
        select( viewPager.getCurrentItem() );
    }

    private void select( int position )
    {
        for ( int i = 0; i < mTabStrip.getChildCount(); i++ )
        {
            // Exactly one tab is marked selected when position is in range, and that marked tab is
            // where onDraw puts the indicator.
            mTabStrip.getChildAt( i ).setSelected( i == position );
        }
        // getChildAt returns null for an out-of-range position, which then skips the scroll.
        View tab = mTabStrip.getChildAt( position );
        if ( tab != null )
        {
            // Scrolls so the tab's left edge aligns with the view's left edge, as far as the
            // scroll range allows.
            smoothScrollTo( tab.getLeft(), 0 );
        }
        // The selected state alone does not redraw the strip's own canvas, so the indicator would
        // otherwise stay under the old tab.
        mTabStrip.invalidate();
    }

    /**
     * Row of tabs that draws the indicator under the selected one.
     */
    private class TabStrip extends LinearLayout
    {
        private final Paint mPaint = new Paint();
        /**
         * 3dp in pixels, converted once here; for example, 6 px at a density of 2.0.
         */
        private final int   mIndicatorHeight;

        TabStrip( Context context )
        {
            super( context );
            // LinearLayout skips onDraw by default, so without this the indicator would never be
            // drawn.
            setWillNotDraw( false );
            mIndicatorHeight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 3,
                                                                getResources().getDisplayMetrics() );
        }

        @Override
        protected void onDraw( Canvas canvas )
        {
            super.onDraw( canvas );
            for ( int i = 0; i < getChildCount(); i++ )
            {
                View tab = getChildAt( i );
                if ( tab.isSelected() && mTabColorizer != null )
                {
                    mPaint.setColor( mTabColorizer.getIndicatorColor( i ) );
                    // Spans the selected tab's width along the bottom edge of the strip, drawn
                    // over the tabs' own drawing.
                    canvas.drawRect( tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(),
                                     getHeight(), mPaint );
                }
            }
        }
    }
}
