/*
 * Fetches the channel list from the API and reports the outcome to a CategoryListener. A
 * successful response hands over the channels, while an HTTP error or a transport failure both end
 * in onEmpty, so the listener gets one callback for each loadChannels call.
 */
package com.daltedex.veeu.bussiness.upload;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelPresenter {
    /**
     * Receives every result and is set once in the constructor.
     */
    private CategoryListener view;

    public ChannelPresenter(CategoryListener view) {
        this.view = view;
    }

    public void loadChannels() {
        VeeuApiService.getAllChannels(new Callback<CategoryBean>() {
            @Override
            public void onResponse(Call<CategoryBean> call, Response<CategoryBean> response) {
                Logger.logFormat("SelectTagPresenter", "return code = [%s]", response.code());
                // Only 2xx codes count as success, and the body is read directly, so a successful
                // response must carry one.
                if (response.isSuccessful()) {
                    view.onCategoriesLoaded(response.body().getChannels());
                } else {
                    view.onEmpty();
                }
            }

            @Override
            public void onFailure(Call<CategoryBean> call, Throwable t) {
                view.onEmpty();
            }
        });
    }
}
