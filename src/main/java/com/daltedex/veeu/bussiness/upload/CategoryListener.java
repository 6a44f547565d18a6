/*
 * Callback through which a channel loader hands back the loaded tag categories, or reports that
 * there are none.
 */
package com.daltedex.veeu.bussiness.upload;

import com.daltedex.veeu.network.bean.CategoryBean;

import java.util.ArrayList;

/**
 * 所有标签列表的接口回调
 */
public interface CategoryListener {
    void onCategoriesLoaded(ArrayList<CategoryBean.Category> categories);

    void onEmpty();
}
