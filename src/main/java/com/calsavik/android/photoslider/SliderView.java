/*
 * Shows a swipeable pager of images loaded from URLs, with one small circular indicator button per
 * page. The constructor inflates the layout, configures the shared ImageLoader, wires the adapter
 * and page listener, and builds the two indicator drawables. Each addUrl call creates an ImageView
 * through a CreateView factory, starts the asynchronous load into it, appends it as a page and
 * appends a matching indicator whose tag is that page's index. The page listener and indicator
 * clicks keep the selected indicator and the current page in step. clearAll empties both sides
 * together.
 */
package com.calsavik.android.photoslider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class SliderView extends RelativeLayout
{

    private ViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * mIndicators runs parallel to the adapter's pages: entry i is the indicator for page i, which
     * onPageSelected relies on.
     */
    private LinearLayout mIndicatorCircle;
    private List<ImageButton> mIndicators = new ArrayList<>();
    /**
     * One LayoutParams instance is shared by every indicator button.
     */
    private LinearLayout.LayoutParams mIndicatorsParams;
    private LayoutInflater mInflater;
    private CreateView mCreateView;
    /**
     * These two drawables are shared by the StateListDrawable of every indicator.
     */
    private GradientDrawable ovalSelected, ovalUnselected;

    public SliderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view lets the findViewById calls below find the pager and indicator
        // row.
        mInflater.inflate(R.layout.view_slider, this, true);
        initImageLoader();
        mViewPager = findViewById(R.id.slider);
        mIndicatorCircle = findViewById(R.id.indicator_layout);
        mAdapter = new ViewPagerAdapter();
        // The default factory ignores the inflater and builds a plain FIT_CENTER ImageView.
        // setCreateView can replace it.
        mCreateView = new CreateView()
        {
            @Override
            public ImageView getView(final LayoutInflater mInflater)
            {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return imageView;
            }
        };
        // pxFromDp converts dp to px and the int cast truncates. At density 2.0 this gives 12px
        // circles with 4px left and right margins.
        final int DEFAULT_INDICATOR_SIZE = (int) pxFromDp(6);
        final int DEFAULT_INDICATOR_MARGIN = (int) pxFromDp(2);
        mIndicatorsParams = new LinearLayout.LayoutParams(DEFAULT_INDICATOR_SIZE, DEFAULT_INDICATOR_SIZE);
        mIndicatorsParams.setMargins(DEFAULT_INDICATOR_MARGIN, 0, DEFAULT_INDICATOR_MARGIN, 0);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With reference resolution on, typedValue.data holds the resolved accent colour.
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        final int colorAccent = typedValue.data;
        ovalSelected = new GradientDrawable();
        ovalSelected.setShape(GradientDrawable.OVAL);
        ovalSelected.setColor(colorAccent);
        ovalUnselected = new GradientDrawable();
        ovalUnselected.setShape(GradientDrawable.OVAL);
        // Unselected indicators use a fixed colour that does not depend on the theme.
        ovalUnselected.setColor(Color.parseColor("#9E9E9E"));
    }

    public SliderView(Context context)
    {
        this(context, null, 0);
    }

    public SliderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void initImageLoader()
    {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Images are cached on disk under MD5-based file names in up to 50 MiB (50*1024*1024
        // bytes). LIFO ordering loads the most recently requested images first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getContext())
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(defaultOptions)
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // This configures the process-wide ImageLoader singleton, which every SliderView shares.
        ImageLoader.getInstance().init(config.build());
    }

    public void addUrl(String url)
    {
        addUrl(url, null);
    }

    public void addUrl(String url, CreateView createView)
    {
        mViewPager.removeOnPageChangeListener(onPageChangeListener);
        // A non-null per-call factory takes precedence over the view's default factory.
        ImageView imageView = (createView == null ? mCreateView : createView).getView(mInflater);
        ImageLoader.getInstance().displayImage(url, imageView);
        mAdapter.add(imageView);
        ImageButton indicator = new ImageButton(getContext());
        indicator.setLayoutParams(mIndicatorsParams);
        StateListDrawable mIndicatorDrawable = new StateListDrawable();
        mIndicatorDrawable.addState(new int[]{android.R.attr.state_selected}, ovalSelected);
        // A StateListDrawable uses the first state that matches. The empty state set matches
        // everything, so it must come after the selected state.
        mIndicatorDrawable.addState(new int[]{}, ovalUnselected);
        indicator.setBackgroundDrawable(mIndicatorDrawable);
        // The adapter count was just increased, so count-1 is the new page's index. For example,
        // the third URL gets tag 2.
        indicator.setTag(mAdapter.getCount() - 1);
        indicator.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Integer index = (Integer) v.getTag();
                mViewPager.setCurrentItem(index);
            }
        });
        mIndicators.add(indicator);
        mIndicatorCircle.addView(indicator);
        // The offscreen limit equals the page count, so every page stays alive.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mViewPager.setCurrentItem(0);
        // This marks the first indicator directly so it shows as selected even if no page-selected
        // callback arrives.
        mIndicators.get(0).setSelected(true);
    }

    private float pxFromDp(final float dp)
    {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    public void clearAll()
    {
        mAdapter.removeAll();
        mIndicatorCircle.removeAllViews();
        mIndicators.clear();
        // The adapter is set again so the pager rebuilds from the now-empty adapter.
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Only images added after this call use the new factory.
     */
    public void setCreateView(CreateView mCreateView)
    {
        this.mCreateView = mCreateView;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Exactly one indicator is selected, the one whose index equals the new page position.
            for (int i = 0; i < mIndicators.size(); i++)
            {
                ImageButton indicator = mIndicators.get(i);

                if (position == i)
                {
                    indicator.setSelected(true);
                }
                else
                {
                    indicator.setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    };

}
