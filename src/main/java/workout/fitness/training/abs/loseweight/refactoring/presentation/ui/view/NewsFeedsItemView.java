/*
 * Displays one news feed entry with its title, description and a Glide-loaded thumbnail, and opens
 * the entry's original URL through CustomTabsHelper when the row is tapped. setNewsBean stores the
 * bean that onClick reads later. A null bean updates no views, so the previous content stays on
 * screen, but it disables the tap action.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.NewsFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.CustomTabsHelper;

public class NewsFeedsItemView extends FrameLayout implements View.OnClickListener {
    private TextView titleText;
    private TextView sourceText;
    private ImageView thumbnail;
    private NewsFeedsBean newsBean;

    public NewsFeedsItemView(Context context) {
        this(context, null);
    }

    public NewsFeedsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsFeedsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.item_news_feeds, this);
        initViews();
        // The root view is the click target; onClick compares the clicked view with this.
        setOnClickListener(this);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_news_title);
        sourceText = (TextView) findViewById(R.id.tv_news_src);
        thumbnail = (ImageView) findViewById(R.id.iv_news_detail);
    }

    public void setNewsBean(NewsFeedsBean newsBean) {
        this.newsBean = newsBean;
        if (newsBean != null){
            titleText.setText(newsBean.getTitle());
            // The description is shown in the view used for the source line.
            sourceText.setText(newsBean.getDescription());
            // The placeholder shows while the centre-cropped bitmap loads into the thumbnail.
            Glide.with(getContext()).load(this.newsBean.getThumbnailUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.icon_feeds_holder)
                    .into(thumbnail);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // Taps do nothing without a bean or with an empty URL. The usage event is recorded
            // only when a URL is actually launched.
            if (newsBean != null && !TextUtils.isEmpty(newsBean.getOriginalUrl())) {
                bbase.usage().record("home_feeds_news_click", AnalyticsParams.getUsageValue());
                CustomTabsHelper.getInstance().launchUrl(newsBean.getOriginalUrl());
            }
        }
    }
}
