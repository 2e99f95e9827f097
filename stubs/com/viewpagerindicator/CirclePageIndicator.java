package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for ViewPagerIndicator's CirclePageIndicator: that library is served only as an apklib built on the
 * old support library's ViewPager, which cannot take androidx's. One circle per page, the current one filled.
 */
public class CirclePageIndicator extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    /**
     * The attributes go only to View and are never read, whereas the library takes its fill and
     * page colors, radius and stroke settings from them.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
    }

    /**
     * Widens the page paint, which fills its circles, so no outline appears; the library puts this
     * width on a separate stroke paint drawn around each circle.
     */
    public void setStrokeWidth(float width) {
        pagePaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float start = (getWidth() - radius * 3 * (count - 1)) / 2;
        for (int page = 0; page < count; page++) {
            Paint paint = page == viewPager.getCurrentItem() ? fillPaint : pagePaint;
            canvas.drawCircle(start + page * radius * 3, getHeight() / 2f, radius, paint);
        }
    }
}
