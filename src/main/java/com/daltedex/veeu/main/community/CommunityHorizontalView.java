/*
 * Shows a horizontally scrolling strip of community categories and sizes the items so the strip
 * ends on a partly visible item. Construction reads the offset_width_coefficient attribute and
 * hands it to an inner CategoryRowLayout, which becomes the scroll view's single child. It then
 * asks a CategoryListPresenter for categories, using the channels name from the feeds config. The
 * presenter answers through showCategories or showError, which show or hide the optional rootView;
 * showCategories then rebuilds the row in bindCategories, one inflated item per category. reload
 * repeats the request, and setRootView hides the given view until a non-empty list arrives.
 */
package com.daltedex.veeu.main.community;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.FeedsConfigManager;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;

/**
 * 横向滚动布局，包含水平滚动条
 */
public class CommunityHorizontalView extends HorizontalScrollView implements CategoryListView<CategoryBean.Category, String> {
    /**
     * The only child of this scroll view; added at index 0 in init and refilled by bindCategories.
     */
    private CategoryRowLayout channelContainer;
    private CategoryListPresenter categoryFetcher;
    /**
     * Fraction of the trailing item left visible; replaced by the XML attribute in readAttributes,
     * with a default of 0.5.
     */
    private float offsetWidthCoefficient = 0.5f;
    /**
     * Optional view shown or hidden with the category result; null until setRootView, and every
     * use here checks for that.
     */
    private View rootView;

    /**
     * Horizontal row that re-measures its children to one shared width, chosen so the visible area
     * holds whole items plus a fraction of one more.
     */
    class CategoryRowLayout extends LinearLayout {

        /**
         * 控制行内最后第二个item和最后一个item的可见比率,最后一个完全可见时(能够摆下多个完整item，多余的那个完整可见)，之前有一个完整item，那么最后一个就是完整可见，多余的前者可见比率为offsetWidthCoefficient
         * 当完整可见的多余item之前有两个视图时，前多余的恒为完整可见，后者可见比率为offsetWidthCoefficient
         */
        private float widthCoefficient = 0.5f;

        public CategoryRowLayout(Context context) {
            super(context);
            initOrientation();
        }

        void setWidthCoefficient(float coefficient) {
            // Clamps the value to the range 0 to 1: 1.5 becomes 1 and -0.2 becomes 0.
            widthCoefficient = (coefficient > 1) ? 1 : coefficient;
            widthCoefficient = (widthCoefficient < 0) ? 0 : widthCoefficient;
        }

        private void initOrientation() {
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first pass measures children normally so their natural widths can be compared
            // below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            ViewParent parent = getParent();
            float containerWidth;
            if (parent instanceof HorizontalScrollView) {
                // Inside a scroll view the row's own width is not the visible width, so it is
                // taken from the parent minus its horizontal padding.
                containerWidth = ((HorizontalScrollView) parent).getMeasuredWidth() - ((HorizontalScrollView) parent).getPaddingLeft() - ((HorizontalScrollView) parent).getPaddingRight();
            } else {
                containerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            }
            int childCount = getChildCount();
            int visibleChildCount = childCount;
            float childWidth = 0;
            int measuredWidth;
            // Finds the widest non-GONE child, margins included, and counts the non-GONE children.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    visibleChildCount--;
                    continue;
                }
                measuredWidth = child.getMeasuredWidth();
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    measuredWidth += ((MarginLayoutParams) lp).leftMargin
                            + ((MarginLayoutParams) lp).rightMargin;
                }
                childWidth = measuredWidth > childWidth ? measuredWidth : childWidth;
            }
            // When no visible child has any width, nothing is resized and the first-pass result
            // stands.
            if (childWidth != 0) {
                int completeItemsCount = (int) (containerWidth / childWidth);
                float extraSpace = containerWidth - completeItemsCount * childWidth;
                float realChildWidth = childWidth;
                // Three cases, with a container of 1000 and a coefficient of 0.5. If every item
                // fits, items stretch to fill, so 4 items of 200 become 250 each. With a widest
                // item of 220, 4 whole items leave 120, which is more than 110, so the width is
                // 1000/4.5 ≈ 222 and half of a fifth item shows. With a widest item of 240, the 40
                // left over is under 120, so the width is 1000/3.5 ≈ 286: three whole items and
                // half a fourth. When the leftover equals the coefficient share exactly, the
                // widest width is kept.
                if (visibleChildCount * childWidth <= containerWidth) {
                    realChildWidth = containerWidth / visibleChildCount;
                } else if (extraSpace > widthCoefficient * childWidth) {
                    realChildWidth = containerWidth / (completeItemsCount + widthCoefficient);
                } else if (extraSpace < widthCoefficient * childWidth) {
                    realChildWidth = containerWidth / (completeItemsCount + widthCoefficient - 1);
                }
                int myWidth = 0;
                // Remeasures the first visibleChildCount children at an exact width of
                // realChildWidth minus their margins, rounded to nearest by the +0.5, and sums
                // widths plus margins into the row width.
                for ( int i = 0; i < visibleChildCount ; i++) {
                    View child = getChildAt(i);
                    if (child == null || child.getVisibility() == GONE) {
                        continue;
                    }
                    // Height still follows each child's own layout height against the incoming
                    // spec.
                    int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                            getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    measuredWidth = 0;
                    if (lp instanceof MarginLayoutParams) {
                        measuredWidth = ((MarginLayoutParams) lp).leftMargin
                                + ((MarginLayoutParams) lp).rightMargin;
                    }
                    child.measure(MeasureSpec.makeMeasureSpec((int) (realChildWidth + 0.5f - measuredWidth), MeasureSpec.EXACTLY),
                            childHeightMeasureSpec);
                    myWidth += child.getMeasuredWidth() + measuredWidth;
                }
                // The row reports the summed width so the scroll view can scroll across all items;
                // padding is added on top of the first-pass measured height.
                setMeasuredDimension(myWidth, getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
            }
        }
    }

    public CommunityHorizontalView(Context context) {
        super(context);
        init(context, null);
    }

    public CommunityHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommunityHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * readAttributes must run first so the coefficient from XML reaches the row; the category
     * request starts while the view is still being constructed.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        channelContainer = new CategoryRowLayout(context);
        channelContainer.setWidthCoefficient(offsetWidthCoefficient);
        categoryFetcher = new CategoryListPresenter(this);
        categoryFetcher.loadCategories(getChannelsName());
        // Width MATCH_PARENT and height WRAP_CONTENT; the row's onMeasure then replaces the width
        // with the summed item widths.
        addView(channelContainer, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads the coefficient from the CommunityHorizontalView styleable, defaulting to 0.5, and
        // recycles the TypedArray as the platform requires.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommunityHorizontalView);
        offsetWidthCoefficient = ta.getFloat(R.styleable.CommunityHorizontalView_offset_width_coefficient, 0.5f);
        ta.recycle();
    }

    private String getChannelsName() {
        return FeedsConfigManager.getConfig().getChannels_name();
    }

    /**
     * Requests the categories again, first creating a presenter if none is held; results arrive
     * through showCategories or showError.
     */
    public void reload() {
        Logger.debug("CommunityHorizontalView", "reload");
        if (categoryFetcher == null) {
            categoryFetcher = new CategoryListPresenter(this);
        }
        categoryFetcher.loadCategories(getChannelsName());
    }

    @Override
    public void showError(int code) {
        Logger.debug("CommunityHorizontalView", "onFetchCategoryFailure --> errorCode = [%s]", code);
        // A failed fetch hides the root view rather than showing an error state.
        if (rootView != null) rootView.setVisibility(GONE);
    }

    @Override
    public void showCategories(ArrayList<CategoryBean.Category> categories) {
        Logger.debug("CommunityHorizontalView", "onFetchCategorySuccess --> categories = [%s]", String.valueOf(categories));
        // A null or empty list also hides the root view and leaves the row's current items
        // untouched.
        if (categories == null || categories.size() <= 0) {
            if (rootView != null) rootView.setVisibility(GONE);
        } else {
            if (rootView != null) rootView.setVisibility(VISIBLE);
            bindCategories(categories);
        }
    }

    /**
     * Rebuilds the row. It clears old items so repeated loads do not stack up, then inflates one
     * community_list_item per category with its name, a circular icon and a click handler.
     */
    public void bindCategories(ArrayList<CategoryBean.Category> categories) {
        // Horoscope channel name from the host callback; a category with this name is moved to the
        // front.
        String isHoroscope = VeeuSdk.getCallback().getHoroscopeName();
        channelContainer.removeAllViews();
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            final CategoryBean.Category category = categories.get(i);
            final String name = category.getChannel_name();
            View channelItem = LayoutInflater.from(getContext()).inflate(R.layout.community_list_item, channelContainer, false);
            TextView communityName = (TextView) channelItem.findViewById(R.id.community_list_item_name);
            ImageView avatar = (ImageView) channelItem.findViewById(R.id.community_list_item_portrait_img);
            // The icon load is skipped when the avatar has no activity or that activity is
            // finishing, leaving the item's default image.
            Activity activity = ActivityUtils.getActivity(avatar);
            if (activity != null && !activity.isFinishing())
                Glide.with(activity)
                        .load(category.channel_icon_url)
                        .placeholder(R.drawable.veeu_default_user_icon)
                        .crossFade()
                        .bitmapTransform(new CircleTransformation(ActivityUtils.getActivity(avatar)))
                        .listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return handleException(e, (String) model, target, isFirstResource);
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                            }

                            public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        }).into(avatar);
            // String.valueOf turns a null name into the text "null" instead of failing.
            communityName.setText(String.valueOf(name));
            channelItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the community center with this category's id, name, icon URL and fan
                    // count, all captured when the item was built.
                    IntentLauncher.openCommunityCenter(category.getChannel_id(), name, category.getChannel_icon_url(), Integer.valueOf(category.getFan_count()).intValue());
                }
            });
            // A null horoscope name is replaced so equals can be called on it for each category.
            if (isHoroscope == null) {
                isHoroscope = "";
            }
            // Matches go to index 0, so if several categories share the name, the last one ends up
            // first; all others keep list order.
            if (isHoroscope.equals(name)) {
                channelContainer.addView(channelItem, 0);
            } else {
                channelContainer.addView(channelItem);
            }
        }
    }

    /**
     * Hides the given view immediately; it becomes visible only when showCategories receives a
     * non-empty list.
     */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
        this.rootView.setVisibility(GONE);
    }
}
