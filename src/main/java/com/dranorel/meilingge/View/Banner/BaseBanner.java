/*
 * Builds an auto-rotating banner entirely in code: a full-size ViewPager plus a bottom bar holding
 * a one-line title and an indicator that the subclass supplies. Callers set data with setSource
 * and then call startScroll, which rebuilds the indicator and pages and starts a self-reposting
 * timer. The T type parameter lets setters return the concrete subclass for chaining. The timer
 * moves one page every DELAY and wraps at the end, page changes reach the subclass through
 * setCurrentIndicator, and the timer stops on detach and restarts on attach only once an adapter
 * exists.
 */
package com.dranorel.meilingge.View.Banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的Banner: 一个ViewPager, 底部一条栏放标题(tv_title)和指示器。
 * 子View都在代码里创建, 不用布局文件。
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /** 每页停留的时间(毫秒) */
    private static final long DELAY = 5000;
    protected Context context;
    /** 数据源 */
    protected List<E> list = new ArrayList<>();
    protected ViewPager vp;
    /** 底部栏: 左边标题, 右边指示器 */
    protected LinearLayout ll_bottom_bar;
    protected TextView tv_title;
    private View indicator;
    private OnItemClickL onItemClickL;
    /**
     * Created on the thread that constructs the view, normally the UI thread, so scrollTask's page
     * changes run there.
     */
    private Handler handler = new Handler();
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 items nothing rotates, but the task still reposts, so the timer keeps
            // running. Wrap example: with 3 items on page 2, (2 + 1) % 3 = 0.
            if (list.size() > 1) {
                vp.setCurrentItem((vp.getCurrentItem() + 1) % list.size());
            }
            handler.postDelayed(this, DELAY);
        }
    };

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        vp = new ViewPager(context);
        addView(vp, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Keeps the indicator in step with both swipes and timer-driven page changes.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
            }
        });

        ll_bottom_bar = new LinearLayout(context);
        ll_bottom_bar.setOrientation(LinearLayout.HORIZONTAL);
        ll_bottom_bar.setGravity(Gravity.CENTER_VERTICAL);
        ll_bottom_bar.setBackgroundColor(0x66000000);
        int padding = dp2px(8);
        ll_bottom_bar.setPadding(padding, padding / 2, padding, padding / 2);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(ll_bottom_bar, barParams);

        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_title.setSingleLine(true);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take all the space to the left of the indicator
        // that is added later.
        ll_bottom_bar.addView(tv_title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /** 创建第position页的View */
    public abstract View onCreateItemView(int position);

    /** 创建指示器(此时list已经是新的数据) */
    public abstract View onCreateIndicator();

    /** 当前页变化时调用 */
    public abstract void setCurrentIndicator(int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        // Keeps the caller's list reference; nothing on screen changes until startScroll is
        // called.
        this.list = list;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setTitleShow(boolean isTitleShow) {
        tv_title.setVisibility(isTitleShow ? VISIBLE : GONE);
        return (T) this;
    }

    /** 用当前数据重建页面和指示器, 从第一页开始轮播 */
    public void startScroll() {
        // Cancels any pending tick first so that repeated calls never leave two timers running.
        handler.removeCallbacks(scrollTask);
        if (list == null || list.size() == 0) {
            // Null or empty data clears the pages and leaves the timer stopped.
            vp.setAdapter(null);
            return;
        }
        // Drops the previous indicator so that reloading data does not add a second one to the
        // bar.
        if (indicator != null) {
            ll_bottom_bar.removeView(indicator);
        }
        // Built before the adapter, and the subclass sees the new list when creating it.
        indicator = onCreateIndicator();
        ll_bottom_bar.addView(indicator);
        vp.setAdapter(new InnerBannerAdapter());
        vp.setCurrentItem(0);
        // Called directly so page 0 is marked even when setCurrentItem fires no page-change
        // callback.
        setCurrentIndicator(0);
        handler.postDelayed(scrollTask, DELAY);
    }

    @SuppressWarnings("unchecked")
    public T setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
        return (T) this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after startScroll has installed an adapter. Removing the callback first
        // avoids a double-posted timer.
        if (vp.getAdapter() != null) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks while the view is off screen; otherwise the handler would keep
        // scheduling page changes for a detached view.
        handler.removeCallbacks(scrollTask);
    }

    protected int dp2px(float dp) {
        // Rounds to the nearest pixel: 6 dp at density 1.5 gives 9 + 0.5, truncated to 9 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Serves one page per list item and asks the subclass for a fresh view each time a page is
     * instantiated.
     */
    private class InnerBannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = onCreateItemView(position);
            // The captured position is the page index passed to onItemClick. With no listener set,
            // clicks are ignored.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickL != null) {
                        onItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page view that ViewPager no longer keeps; the view is not reused.
            container.removeView((View) object);
        }
    }

    public interface OnItemClickL {
        void onItemClick(int position);
    }
}
