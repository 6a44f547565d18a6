/*
 * Fetches the channel list for a query through VeeuApiService and reports the outcome to a
 * CategoryListView. The view gets the channels on a successful response. It gets error code 10
 * when there is no network or the query is empty, and error code 11 when the response is
 * unsuccessful or the request fails. The callbacks arrive asynchronously and call the stored view
 * directly.
 */
package com.daltedex.veeu.main.community;

import android.text.TextUtils;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryListPresenter {

    private CategoryListView<CategoryBean.Category, String> view;

    public CategoryListPresenter(CategoryListView view) {
        this.view = view;
    }

    /**
     * A null or empty query, like a missing connection, yields error 10 without sending any
     * request.
     */
    public void loadCategories(String query) {
        if (isNetworkAvailable() && !TextUtils.isEmpty(query)) {
            VeeuApiService.getAllChannels(query, new Callback<CategoryBean>() {
                @Override
                public void onResponse(Call<CategoryBean> call, Response<CategoryBean> response) {
                    Logger.debug("CategoryListPresenter", "return code = [%s]", response.code());
                    if (response.isSuccessful()) {
                        // The body of a successful response is assumed non-null here.
                        view.showCategories(response.body().getChannels());
                    } else {
                        view.showError(11);
                    }
                }

                @Override
                public void onFailure(Call<CategoryBean> call, Throwable t) {
                    view.showError(11);
                }
            });
        } else {
            view.showError(10);
        }
    }

    /**
     * Returns false and logs a debug line only when NetworkUtil reports no connection for the app
     * context.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtil.isNetworkAvailable(VeeuSdk.getAppContext())) {
            Logger.debug("CategoryListPresenter", "network available !!");
            return false;
        }
        return true;
    }

}
