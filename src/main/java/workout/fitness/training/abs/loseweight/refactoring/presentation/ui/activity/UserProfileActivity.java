package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.bbase;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.bbase.UsageCommon;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FeedsHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.MessageHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.UserHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBeanExt;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UnreadMessageCountBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.ProfilePostAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.UserProfileHeaderView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.CustomAppBarLayout;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.PullRefreshRecyclerView;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class UserProfileActivity extends SMBaseActivity implements View.OnClickListener {

    private final static String TAG = UserProfileActivity.class.getSimpleName();

    private long userId;
    private String userName;
    private boolean isMyProfile;
    private int feedPage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isLoadingMoreFeeds;
    private boolean isLoadingUserInfo;
    private long resumeTime;
    private FloatingActionButton startPostButton;
    private PullRefreshRecyclerView recyclerView;
    private ProfilePostAdapter feedAdapter;
    private TextView titleText;
    private View loadingView;
    private View netErrorView;
    private FeedsHttpDao feedDao;
    private UserHttpDao userDao;
    private View emptyView;
    private MessageHttpDao messageDao;
    private UserProfileHeaderView profileHeaderView;
    private boolean isStartForResult;
    private CustomAppBarLayout appBarLayout;
    private View statusBarShadow;
    private ImageView backButton;
    private View titleView5;
    private boolean isFirstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getLongExtra("USER_ID", 0L);
        if (userId <= 0) {
            finish();
        }

        userName = getIntent().getStringExtra("USER_NAME");
        isMyProfile = UserManager.getInstance().isLoggedIn()
                && (UserManager.getInstance().getLoginUserInfo().getUserId() == userId);
        isStartForResult = getIntent().getBooleanExtra("key_start_for_result", false);

        if (isMyProfile) {
            bbase.usage().record("My_Page_PV", AnalyticsParams.defaultUsageParams());
        } else {
            bbase.usage().record(UsageCommon.User_Page_PV(), userId + "");
        }

        userDao = HttpDaoFactory.createUserDao();
        feedDao = HttpDaoFactory.createFeedsDao();
        messageDao = HttpDaoFactory.createMessageDao();

        initViews();
        refreshHeader();

        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoading3();
            loadProfile(false);
        } else {
            showNetErrorView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isMyProfile && NetworkUtils.isNetworkAvailable(this)) {
            loadUnreadMessageCount();
        }
        // 首次启动时资料已在 onCreate 中加载
        if (isFirstStart) {
            isFirstStart = false;
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadUserInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isMyProfile) {
            long timleUse = System.currentTimeMillis() - resumeTime;
            bbase.usage().record(UsageCommon.Myself_Display_Time(), timleUse);
        }
    }

    @Override
    public void finish() {
        if (isStartForResult && profileHeaderView != null && profileHeaderView.getUserInfo() != null) {
            Intent intent = new Intent();
            intent.putExtra("key_user_info", profileHeaderView.getUserInfo());
            setResult(100, intent);
        }
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_profile;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(SMBaseActivity.StatusBarMode.TRANSPARENT_STATUS);
        return builder.build();
    }

    private void initViews() {
        startPostButton = (FloatingActionButton) findViewById(R.id.btn_startPost);

        titleView5 = findViewById(R.id.titleView_profile);
        statusBarShadow = findViewById(R.id.status_bar_shadow);
        if (Build.VERSION.SDK_INT < 19) {
            statusBarShadow.setVisibility(View.GONE);
        }

        backButton = (ImageView) findViewById(R.id.iv_user_title_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_user_title_content);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        netErrorView = findViewById(R.id.net_errorView);
        profileHeaderView = (UserProfileHeaderView) findViewById(R.id.profile_headerView);
        appBarLayout = (CustomAppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.setOnCollapsingChangedListener(new CustomAppBarLayout.OnCollapsingChangedListener() {
            @Override
            public void onExpanded(CustomAppBarLayout appBarLayout) {
                if (!swipeRefreshLayout.isEnabled()) {
                    swipeRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onCollapsed(CustomAppBarLayout appBarLayout) {
                titleView5.setBackgroundColor(0xFFFFFFFF);
                titleText.setVisibility(View.VISIBLE);
                backButton.setImageDrawable(ContextCompat.getDrawable(bbase.appContext(), R.drawable.sm_toolbar_back));
                if (Build.VERSION.SDK_INT >= 19) {
                    statusBarShadow.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.profile_page_text_color));
                }
            }

            @Override
            public void onOffsetChanged(CustomAppBarLayout appBarLayout, int offset, CustomAppBarLayout.CollapsingToolbarLayoutState state) {

            }

            @Override
            public void onStateChanged(CustomAppBarLayout appBarLayout, CustomAppBarLayout.CollapsingToolbarLayoutState state) {
                if (state == CustomAppBarLayout.CollapsingToolbarLayoutState.EXPANDED) {
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                } else if (state == CustomAppBarLayout.CollapsingToolbarLayoutState.COLLAPSED) {
                    titleText.setVisibility(View.INVISIBLE);
                    titleView5.setBackgroundColor(0x00000000);
                    backButton.setImageDrawable(ContextCompat.getDrawable(bbase.appContext(), R.drawable.sm_toolbar_back_with_shadow));
                    if (Build.VERSION.SDK_INT >= 19) {
                        statusBarShadow.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                                R.color.sm_translucent_statusBar_shadow));
                    }
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeFreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.process_scheme_color));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 正在加载更多时不处理
                if (isLoadingMoreFeeds) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!isLoadingUserInfo) {
                    loadProfile(false);
                }
            }
        });
        recyclerView = (PullRefreshRecyclerView) findViewById(R.id.pull_recyclerView);

        final View footView = new View(this);
        footView.setLayoutParams(new ViewGroup.LayoutParams(-1, ScreenUtils.dpToPx(this, 116.0F)));
        recyclerView.setFooterDataEndView(footView);

        recyclerView.setLoadPageDataListener(new PullRefreshRecyclerView.LoadPageDataListener() {
            @Override
            public void onLoadNextPage() {
                if (isLoadingUserInfo) {
                    recyclerView.finishLoading();
                    return;
                }
                if (!isLoadingMoreFeeds) {
                    loadMoreFeeds();
                }
            }
        });
        recyclerView.disableRefresh();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        feedAdapter = new ProfilePostAdapter(this);
        feedAdapter.setOnPostDeleteListener(new ProfilePostAdapter.OnPostDeleteListener() {
            @Override
            public void onPostDeleted(long postId) {
                profileHeaderView.decrementPostCount();
                if (feedAdapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(feedAdapter);
    }

    private void refreshHeader() {
        if (!TextUtils.isEmpty(userName)) {
            titleText.setText(userName);
            profileHeaderView.setUserName(userName);
        }
        profileHeaderView.setIsMyProfile(isMyProfile);
        startPostButton.setVisibility(isMyProfile ? View.VISIBLE : View.GONE);
        feedAdapter.setIsMe(isMyProfile);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == startPostButton) { // 开始发帖
            bbase.usage().record("Post_State_My_Click", AnalyticsParams.defaultUsageParams());
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(R.string.network_error_try_later);
                return;
            }
            if (UserManager.getInstance().isLoggedIn()) {
                PageNavigator.getInstance().startPostMessage(this, "", null);
            } else {
                PageNavigator.getInstance().startLogin(this);
            }
        } else {
            v.getId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_CANCELED) {
                    isMyProfile = UserManager.getInstance().isLoggedIn()
                            && (UserManager.getInstance().getLoginUserInfo().getUserId() == userId);
                    refreshHeader();
                    loadProfile(true);
                }
                break;
            case 106:
                if (resultCode == 100) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        loadProfile(true);
                    }
                }
                break;

            case 104:
                if (resultCode == 101) {
                    if (data != null) {
                        PostFeedsBeanExt postFeedsBean = (PostFeedsBeanExt) data.getSerializableExtra("key_feeds_bean");
                        if (postFeedsBean != null) {
                            feedAdapter.updatePost(postFeedsBean);
                            if (!isMyProfile) {
                                profileHeaderView.setFollowState(postFeedsBean.isFollow());
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void loadUnreadMessageCount() {
        messageDao.loadUnreadCount(new DataCallback<UnreadMessageCountBean>() {
            @Override
            public void onSuccess(UnreadMessageCountBean response) {
                if (!isFinishing()) {
                    final int messageCount = response.getTotalCount();
                    profileHeaderView.setMessageCount(messageCount);
                    SMSettings.getInstance().updateUnreadCounts(response);
                }
            }

            @Override
            public void onFailure(SMException e) {
            }
        });
    }

    private void loadUserInfo() {
        userDao.loadUserInfo(userId, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                if (!isFinishing()) {
                    profileHeaderView.setUserInfo(response);
                    titleText.setText(response.getName());
                }
            }

            @Override
            public void onFailure(SMException e) {
            }
        });
    }

    private void loadProfile(boolean isRefresh) {
        if (isLoading()) {
            return;
        }
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(true);
        }

        isLoadingUserInfo = true;
        userDao.loadUserInfo(userId, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                if (!isFinishing()) {
                    profileHeaderView.setUserInfo(response);
                    titleText.setText(response.getName());
                    loadFeeds();
                }
            }

            @Override
            public void onFailure(SMException e) {
                if (!isFinishing()) {
                    Log.d(TAG, "onFailed: getUserInfo");
                    onLoadFailed();
                }
            }
        });
    }

    private void loadFeeds() {
        recyclerView.disableRefresh();
        recyclerView.hideDataEnd();

        feedDao.loadFeeds(userId, 1, 8, new ListCallback<PostFeedsBean>() {
            @Override
            public void onPageLoaded(List<PostFeedsBean> data, int page, int totalPageCount) {
                if (!isFinishing()) {
                    feedPage = 1;
                    feedAdapter.setFeeds(data);

                    hideNetErrorView();
                    if (!feedAdapter.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.enableRefresh();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.disableRefresh();
                    }
                    hideLoading3();

                    isLoadingUserInfo = false;
                    hideRefreshingIfNeeded();
                }
            }

            @Override
            public void onFailure(SMException e) {
                if (!isFinishing()) {
                    if (!feedAdapter.isEmpty()) {
                        recyclerView.enableRefresh();
                    } else {
                        recyclerView.disableRefresh();
                    }
                    onLoadFailed();
                }
            }
        });
    }

    private void hideRefreshingIfNeeded() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);

            if (appBarLayout.getCollapsingState() != CustomAppBarLayout.CollapsingToolbarLayoutState.EXPANDED) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    private void onLoadFailed() {
        showLoadFailedToast();
        hideLoading3();
        showNetErrorView();
        hideRefreshingIfNeeded();
        isLoadingUserInfo = false;
    }

    private void loadMoreFeeds() {
        if (isLoading()) {
            return;
        }
        isLoadingMoreFeeds = true;
        feedDao.loadFeeds(userId, feedPage + 1, 8, new ListCallback<PostFeedsBean>() {
            @Override
            public void onPageLoaded(List<PostFeedsBean> data, int page, int totalPageCount) {
                if (!isFinishing()) {
                    feedPage++;
                    feedAdapter.appendFeeds(data);

                    if (data != null && !data.isEmpty()){
                        recyclerView.finishLoading();
                    }else {
                        recyclerView.showDataEnd();
                    }

                    isLoadingMoreFeeds = false;
                }
            }

            @Override
            public void onFailure(SMException e) {
                if (!isFinishing()) {
                    showLoadFailedToast();
                    recyclerView.finishLoading();
                    isLoadingMoreFeeds = false;
                }
            }
        });
    }

    private boolean isLoading() {
        return isLoadingUserInfo || isLoadingMoreFeeds;
    }

    private void showLoadFailedToast() {
        showToast(R.string.common_loading_failed_check_network_try_later);
    }

    private void showLoading3() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading3() {
        loadingView.setVisibility(View.GONE);
    }

    private void showNetErrorView() {
        netErrorView.setVisibility(View.VISIBLE);
    }

    private void hideNetErrorView() {
        netErrorView.setVisibility(View.GONE);
    }

}
