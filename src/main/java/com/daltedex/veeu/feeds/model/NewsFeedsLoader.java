/*
 * Turns a feed request into a NewsFeedsFlow by reading a VeeuPostListBean from one of two sources.
 * One is JSON saved in FeedsPreferences under the RequestCacheKey for feed type and id; the other
 * is a VeeuApiService call, whose result is saved back when isCache is true. Each post is then
 * filtered and wrapped as a video item or a picture-text item, and the first video item stores the
 * response's session id. from, to and map are used only by the network call.
 */
package com.daltedex.veeu.feeds.model;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.network.bean.VeeuPostListBean;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFeedsLoader {
    public NewsFeedsFlow loadFeeds(VeeuConstant.FeedsType feedsType, String id, int from, int to, boolean isCache, HashMap<String, String> map) {
        NewsFeedsFlow newsFeedsFlow = null;
        ArrayList<FeedsBaseItem> newsItemList = new ArrayList<>();
        VeeuPostListBean beanList = null;
        RequestItem requestItem = new RequestItemBuilder().setFeedsType(feedsType).setId(id).createRequestItem();
        String infoListStr = FeedsPreferences.getInstance().getString(RequestCacheKey.toCacheKey(requestItem));
        Boolean isSessionId = false;
        // Cached JSON is used only when it is non-empty, is not the literal "null" that Gson
        // writes for a null bean, and the network is reachable. Offline, the code goes to the API
        // call instead.
        boolean isCached = infoListStr != null && infoListStr.length() != 0 && !"null".equals(infoListStr) && NetworkUtil.isNetworkAvailable(VeeuSdk.getAppContext());
        if (isCached) {
            Logger.info("NewsAndAdFetchManager", "list cached! %s", requestItem.toString());
            // Player and view classes are not part of the cached JSON
            Gson gson = new GsonBuilder()
                    .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return false;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return clazz == VideoPlayer.class || clazz == View.class;
                        }
                    }).create();
            // The cached entry is left in place here; NewsFeedsFetcher removes it after a
            // non-empty fetch. A JsonSyntaxException from malformed stored JSON propagates to the
            // caller.
            beanList = gson.fromJson(infoListStr, VeeuPostListBean.class);
        } else {
            Logger.info("NewsAndAdFetchManager", "list not cached! %s", requestItem.toString());
            // Sends the stored session_id, which is null if nothing has been stored yet.
            beanList = VeeuApiService.getPostList(feedsType, id, from, to, FeedsPreferences.getInstance().getString("session_id"), map);
            // A null beanList is saved as the string "null", which the cache check above treats as
            // absent.
            if (isCache) {
                Gson gson = new GsonBuilder()
                        .addSerializationExclusionStrategy(new ExclusionStrategy() {
                            @Override
                            public boolean shouldSkipField(FieldAttributes f) {
                                return false;
                            }

                            @Override
                            public boolean shouldSkipClass(Class<?> clazz) {
                                return clazz == VideoPlayer.class || clazz == ViewGroup.class || clazz == View.class;
                            }
                        }).create();
                FeedsPreferences.getInstance().putString(RequestCacheKey.toCacheKey(requestItem), gson.toJson(beanList));
            }
        }
        if (beanList != null) {
            List<VeeuPostBean> list = beanList.getDoc_list();
            if (list != null && !list.isEmpty()) {
                for (VeeuPostBean bean : list) {
                    if (bean != null) {
                        List<Integer> ratio = bean.getVideo_ratio();
                        // Posts whose two-value ratio has a zero side, such as [1080, 0], are
                        // dropped. A null ratio or one of any other length is kept.
                        if (ratio != null && ratio.size() == 2) {
                            int width = ratio.get(0);
                            int height = ratio.get(1);
                            if (width == 0 || height == 0) {
                                continue;
                            }
                        }
                        String type = bean.getContent_type();
                        // Posts whose content type is not a key of contentTypeIds are skipped
                        // without logging. A mapped id of 9 gives a video item, and any other
                        // mapped id gives a picture-text item.
                        if (VeeuConstant.contentTypeIds.containsKey(type)) {
                            if ((int) VeeuConstant.contentTypeIds.get(type) == 9) {
                                VeeuVideoItem veeuVideoItem = new VeeuVideoItem(bean);
                                // Copying the followed-by-ad flag lets NewsFeedsFlow.insertAd
                                // place an ad right after this item.
                                veeuVideoItem.setFollowAd(bean.isFollowed_by_ad());
                                newsItemList.add(veeuVideoItem);
                                // isSessionId limits the session_id write to the first video item
                                // in the list. Pages without video items leave the stored id
                                // unchanged.
                                if (!isSessionId) {
                                    FeedsPreferences.getInstance().putString("session_id", beanList.getSession_id());
                                }
                                isSessionId = true;
                            } else {
                                VeeuPicTextItem veeuPicTextItem = new VeeuPicTextItem(bean);
                                veeuPicTextItem.setFollowAd(bean.isFollowed_by_ad());
                                newsItemList.add(veeuPicTextItem);
                            }
                        }
                    }
                }
                // Built even when every post was filtered out. The result is a flow with an empty
                // list, which NewsFeedsFetcher handles in the same branch as a null flow.
                newsFeedsFlow = new NewsFeedsFlow(newsItemList, beanList.isStream_end(), beanList.isClear_cache(),beanList.getFresh_count());
            } else {
                // Reached for a null or empty doc list; a null beanList skips both branches, and
                // both cases return null.
                Logger.info("NewsFetchManager", "beanList is null");
            }
        }
        return newsFeedsFlow;
    }
}
