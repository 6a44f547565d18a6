/*
 * Contract through which the presenter delivers either a list of categories or an integer error
 * code.
 */
package com.daltedex.veeu.main.community;

import java.util.ArrayList;

public interface CategoryListView<C, S> {

    void showError(int error);

    void showCategories(ArrayList<C> categories);
}
