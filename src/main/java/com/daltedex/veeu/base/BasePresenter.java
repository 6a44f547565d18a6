/*
 * Holds a view and a model for a presenter; clear() drops both references.
 */
package com.daltedex.veeu.base;

public abstract class BasePresenter<V, M> {

    protected V view;
    protected M model;

    public void clear() {
        view = null;
        model = null;
    }

}
