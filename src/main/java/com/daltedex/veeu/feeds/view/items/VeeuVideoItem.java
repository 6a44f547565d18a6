/*
 * Video feed entry that wraps a VeeuPostBean and drives an attached VideoPlayer as the item gains
 * or loses focus. setActive and deActivate, the VisibilityTarget hooks, act only when a player is
 * attached and its tag equals this item's post, so a player tagged with another post is left
 * alone. setActive starts only a player that is not ready, while deActivate, pauseVideo and
 * resumeVideo act only on a ready one. The item also keeps its view regions, which deActivate
 * makes visible again, along with layout sizes, play progress and the page context used in
 * logging.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;
import android.view.View;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ListVideoPlayer;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.player.PlayerManager;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.MonitorAssist;

public class VeeuVideoItem extends FeedsBaseItem {

    @Override
    public boolean isSend() {
        return false;
    }

    /**
     * Equality and the player tag check both go through this bean, so it must be non-null before
     * equals, setActive, pauseVideo, resumeVideo or deActivate run.
     */
    private VeeuPostBean postBean;
    /**
     * Attached through setVideoPlayer and may be null; every method here that calls the player
     * checks for null first.
     */
    private VideoPlayer mVideoPlayer;
    private View mViewPlayerArea;
    private View mViewTitleArea;
    private View mToolsArea;
    private View mBannerMask;
    private View mNetworkErrorContainer;
    private View mHeaderAera;
    /**
     * Filled by saveCurrentProgress from the player's current position; otherwise it changes only
     * through setPlayedPosition.
     */
    private int playedPosition;
    /**
     * Also written by setFocus, and read by both isHasFocus and hasFocus.
     */
    private boolean hasFocus;
    /**
     * itemHeight and itemWith start at 0 and are only stored for callers.
     */
    private int itemHeight = 0;
    private int itemWith = 0;
    /**
     * Must be set before setActive reaches its logging call, which calls toString on it.
     */
    private VeeuConstant.FeedsType pageType;
    private String featureId;
    private int adapterPos;
    private View itemView;
    private boolean isComplete;
    private int videoWidth; //视频宽
    private int videoHeight; //视频高
    /**
     * Starts true; this class only stores it for callers.
     */
    private boolean activeFirst = true;

    public VeeuVideoItem(VeeuPostBean postBean) {
        this.postBean = postBean;
    }

    public VeeuPostBean getPostBean() {
        return postBean;
    }

    public int getAdapterPos() {
        return adapterPos;
    }

    public void setAdapterPos(int adapterPos) {
        this.adapterPos = adapterPos;
    }

    public void setPostBean(VeeuPostBean postBean) {
        this.postBean = postBean;
    }

    public View getmViewPlayerArea() {
        return mViewPlayerArea;
    }

    public void setmViewPlayerArea(View mViewPlayerArea) {
        this.mViewPlayerArea = mViewPlayerArea;
    }

    public View getmViewTitleArea() {
        return mViewTitleArea;
    }

    public void setmViewTitleArea(View mViewTitleArea) {
        this.mViewTitleArea = mViewTitleArea;
    }

    public View getmToolsArea() {
        return mToolsArea;
    }

    public void setmToolsArea(View mToolsArea) {
        this.mToolsArea = mToolsArea;
    }

    public View getmBannerMask() {
        return mBannerMask;
    }

    public void setmBannerMask(View mBannerMask) {
        this.mBannerMask = mBannerMask;
    }

    public View getmNetworkErrorContainer() {
        return mNetworkErrorContainer;
    }

    public void setmNetworkErrorContainer(View mNetworkErrorContainer) {
        this.mNetworkErrorContainer = mNetworkErrorContainer;
    }

    public View getmHeaderAera() {
        return mHeaderAera;
    }

    public void setmHeaderAera(View mHeaderAera) {
        this.mHeaderAera = mHeaderAera;
    }

    public int getPlayedPosition() {
        return playedPosition;
    }

    public void setPlayedPosition(int playedPosition) {
        this.playedPosition = playedPosition;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public VeeuConstant.FeedsType getPageType() {
        return pageType;
    }

    public void setPageType(VeeuConstant.FeedsType pageType) {
        this.pageType = pageType;
    }

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    @Override
    public boolean equals(Object obj) {
        if( obj != null && obj instanceof VeeuVideoItem) {
            VeeuVideoItem secondItem = (VeeuVideoItem) obj;
            // Matches on doc id alone, the same rule VeeuPicTextItem uses, and never equals an
            // item of another class.
            return this.postBean.getDoc_id().equals(secondItem.getPostBean().getDoc_id());
        }
        return false;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    /**
     * Writes the same field as setmToolsArea; the non-m setters below likewise share their fields
     * with the m-prefixed versions.
     */
    public void setToolsArea(View toolsArea) {
        mToolsArea = toolsArea;
    }

    public void setErrorContainer(View errorContainer) {
        mNetworkErrorContainer = errorContainer;
    }

    public void setViewPlayerArea(View viewPlayerArea) {
        mViewPlayerArea = viewPlayerArea;
    }

    public void setHeaderAera(View headerAera) {
        mHeaderAera = headerAera;
    }

    public void setViewTitleArea(View viewTitleArea) {
        mViewTitleArea = viewTitleArea;
    }

    @Override
    public void setActive() {
        // Plays only an attached player that is not yet ready and whose tag equals this post; a
        // ready player, or one tagged with another post, is left as it is.
        if (mVideoPlayer != null && !mVideoPlayer.isReady() && postBean.equals(mVideoPlayer.getTag())) {
            // Focus is set before play, so hasFocus already reads true when playback starts.
            setFocus(true);
            mVideoPlayer.play();
            // Logs the autoplay with the player's video id and adapter position, the post's rec
            // reason and the current time.
            MonitorAssist.logAutoPlay(mVideoPlayer.getVideoId(), pageType.toString(), mVideoPlayer.getAdapterPosition(), postBean.getRec_reason(), System.currentTimeMillis());
        }

    }

    public void pauseVideo(){
        // Pause and resume act only on a ready player tagged with this post; any other player is
        // left untouched.
        if (mVideoPlayer != null && mVideoPlayer.isReady()  && postBean.equals(mVideoPlayer.getTag())) {
          mVideoPlayer.pause();
        }
    }

    public void resumeVideo(){
        if (mVideoPlayer != null && mVideoPlayer.isReady()  && postBean.equals(mVideoPlayer.getTag())) {
            mVideoPlayer.resume();
        }
    }

    @Override
    public void deActivate() {
        // Mirror of setActive: acts only on a ready player tagged with this post.
        if (mVideoPlayer != null && mVideoPlayer.isReady() && postBean.equals(mVideoPlayer.getTag())) {
            setFocus(false);
            // Reported before stop, so getPlayInfo is read before the player is stopped.
            EventTracker.getInstance().reportScrollToStopPlay(EventBuilder.buildDocData(this), mVideoPlayer.getPlayInfo(), "VeeuScreenActivity", System.currentTimeMillis());
            mVideoPlayer.stop();
            // Each region is restored only if it was attached; null regions are skipped.
            if (mViewPlayerArea != null) {
                mViewPlayerArea.setVisibility(View.VISIBLE);
            }
            if (mHeaderAera != null) {
                mHeaderAera.setVisibility(View.VISIBLE);
            }
            if (mToolsArea != null) {
                mToolsArea.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean hasFocus() {
        return hasFocus;
    }

	@Override
	public boolean isValidForVisibilityCalculate(){
	    // Returns true, which makes this the only item kind in these files that takes part in
	    // visibility calculation.
	    return true;
	}

    public void setVideoPlayer(VideoPlayer videoPlayer){
        this.mVideoPlayer = videoPlayer;
    }

    public void saveCurrentProgress() {
        if(mVideoPlayer != null){
            // Skipped when there is no player, leaving the previous playedPosition in place.
            playedPosition = mVideoPlayer.getCurrentPositionWhenPlaying();
        }
    }

    public VideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    public boolean unMute(){
        boolean result = false;
        // Returns true whenever mute is enabled and a player exists, even when the player is not a
        // ListVideoPlayer and no toggle happens.
        if (PlayerManager.getInstance().isMuteEnabled() && mVideoPlayer != null){
            if(mVideoPlayer instanceof ListVideoPlayer){
                ((ListVideoPlayer)mVideoPlayer).toggleMute();
            }
            result = true;
        }
        return result;
    }

    public void setFocus(boolean focus) {
        hasFocus = focus;
    }

    @Override
    public int getItemViewType() {
        // Plain delegation to the base field, which defaults to 1; setItemViewType below changes
        // it.
        return super.getItemViewType();
    }

    @Override
    public void setItemViewType(int itemViewType) {
        super.setItemViewType(itemViewType);
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {
        holder.render(context, this);
    }

    public int getItemWith() {
        return itemWith;
    }

    public void setItemWith(int itemWith) {
        this.itemWith = itemWith;
    }

    @Override
    public boolean isVideoItem() {
        return true;
    }

    @Override
    public boolean isArticle() {
        return false;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public boolean isActiveFirst() {
        return activeFirst;
    }

    public void setActiveFirst(boolean activeFirst) {
        this.activeFirst = activeFirst;
    }

    @Override
    public String toString() {
        return "VeeuVideoItem{" +
                "postBean=" + postBean +
                ", mVideoPlayer=" + mVideoPlayer +
                ", mViewPlayerArea=" + mViewPlayerArea +
                ", mViewTitleArea=" + mViewTitleArea +
                ", mToolsArea=" + mToolsArea +
                ", mBannerMask=" + mBannerMask +
                ", mNetworkErrorContainer=" + mNetworkErrorContainer +
                ", mHeaderAera=" + mHeaderAera +
                ", playedPosition=" + playedPosition +
                ", hasFocus=" + hasFocus +
                ", itemHeight=" + itemHeight +
                ", itemWith=" + itemWith +
                ", pageType=" + pageType +
                ", featureId='" + featureId + '\'' +
                ", adapterPos=" + adapterPos +
                ", itemView=" + itemView +
                ", isComplete=" + isComplete +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", activeFirst=" + activeFirst +
                '}';
    }
}
