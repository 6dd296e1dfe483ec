/*
 * Builds a tab strip of radio buttons inside a horizontal scroll view above a ViewPager and keeps
 * the two in step. setViews installs the adapter, sizes each tab from the screen width and
 * visibleCount, and creates one button per title whose id is its index. Checking a button moves
 * the pager to that index, notifies the OnItemChecked listener and scrolls the strip. Swiping the
 * pager clicks the matching button, which routes back through the same check handler.
 * setDefaultIndex and setVisibleCount only take effect if called before setViews.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.telvonix.ycfd.R;

/**
 * tab
 */
public class CustomTabView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "CustomTabView";
    private RadioGroup tabGroup;
    private HorizontalScrollView scrollView;
    private ViewPager contentViewPager;
    private int indicatorWidth = 0;
    private int defaultIndex = 0;
    /**
     * Number of tabs that fit across the screen; it caps the tab width calculation and decides
     * when the strip has to scroll.
     */
    private int visibleCount = 4;// 可见区域最多容纳个数

    private FragmentPagerAdapter pagerAdapter;// fragement adapter

    public void setItemChecked(OnItemChecked itemChecked) {
        this.itemChecked = itemChecked;
    }

    private OnItemChecked itemChecked;

    public interface OnItemChecked {
        void onCheckedItem(int index);
    }

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root gets default FrameLayout params when it is
        // added below.
        View view = inflater.inflate(R.layout.custom_tab_layout, null);
        this.inflater = inflater;

        scrollView = (HorizontalScrollView) view.findViewById(R.id.title_scrollview);
        tabGroup = (RadioGroup) view.findViewById(R.id.tab_content);
        contentViewPager = (ViewPager) view.findViewById(R.id.custom_viewpager);
        tabGroup.setOnCheckedChangeListener(this);
        contentViewPager.setOnPageChangeListener(onPageChangeListener);
        addView(view);
    }

    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Skips pages that have no matching tab; clicking the button goes through
            // onCheckedChanged, so the tab, listener and scroll all update as if the tab were
            // tapped.
            if (tabGroup != null && tabGroup.getChildCount() > position) {
                tabGroup.getChildAt(position).performClick();
            }
        }
    };

    private LayoutInflater inflater;

    public void setViews(String[] titles, FragmentPagerAdapter pagerAdapter) {
        System.out.println("set params");
        // A null adapter keeps whatever adapter the pager already has.
        if (pagerAdapter != null) {
            contentViewPager.setAdapter(pagerAdapter);
            System.out.println("page size is " + contentViewPager.getAdapter().getCount());
        }
        contentViewPager.invalidate();
        // Keeps every page alive off screen, one per title.
        contentViewPager.setOffscreenPageLimit(titles.length);
        if (titles.length > 0) {
            caculateIndicatorWidth(titles.length);
            System.out.println("indicator width is "+indicatorWidth);
            tabGroup.removeAllViews();
            for (int i = 0; i < titles.length; i++) {
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_button_layout, null);
                // The id is the tab index; onCheckedChanged uses the checked id directly as both
                // the child index and the page number.
                radioButton.setId(i);
                radioButton.setText(titles[i]);
                radioButton.setLayoutParams(new FrameLayout.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                tabGroup.addView(radioButton);
            }
            // Selects the default tab by a click so the pager and listener follow; an index beyond
            // the tab count gives null and nothing is selected.
            RadioButton button = (RadioButton) tabGroup.getChildAt(defaultIndex);
            if (button != null) {
                button.performClick();
            }
            tabGroup.invalidate();
        }
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids that match no tab, such as -1 when the group's check is cleared, are ignored.
        if (tabGroup.getChildAt(checkedId) != null) {
            if (itemChecked != null) {
                itemChecked.onCheckedItem(checkedId);
            }
            System.err.println("item changed " + checkedId);
            contentViewPager.setCurrentItem(checkedId);
            // Once the checked tab lies past the visible ones, scrolls so it sits at the right
            // edge: with visibleCount 4 and width 270, tab 5 gives (5+1-4)*270 = 540, while tabs 0
            // to 3 give 0.
            final int offset = checkedId > visibleCount - 1 ? (checkedId + 1 - visibleCount) * indicatorWidth : 0;
            System.err.println("scroll offset " + offset);
            // The scroll is posted to run 200 ms later on the calling thread's looper instead of
            // immediately.
            new Handler().postDelayed(new Runnable() {// scoll to item somewhere in visible list
                @Override
                public void run() {
                    scrollView.smoothScrollTo(offset, 0);
                }
            }, 200);
        }
    }

    /**
     * 计算每个导航指标宽度
     */
    private void caculateIndicatorWidth(int titleCount) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        // Few titles share the whole width, e.g. 1080 / 3 = 360 px; more than visibleCount gives
        // each tab width / visibleCount, e.g. 1080 / 4 = 270, and the rest scroll. A titleCount of
        // 0 would divide by zero, which setViews prevents by checking the length first.
        if (titleCount <= visibleCount) {
            indicatorWidth = dm.widthPixels / titleCount;
        } else {
            indicatorWidth = dm.widthPixels / visibleCount;
        }
    }
}
