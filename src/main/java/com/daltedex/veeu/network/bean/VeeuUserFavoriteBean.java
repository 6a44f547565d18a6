/*
 * Wraps a list of VeeuPostBean under doc_list; the setter stores the list as given, and it is null
 * until set.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * Answer of GET users/{id}/likes.
 */
public class VeeuUserFavoriteBean {
    private List<VeeuPostBean> doc_list;

    public List<VeeuPostBean> getDoc_list() {
        return doc_list;
    }

    public void setDoc_list(List<VeeuPostBean> doc_list) {
        this.doc_list = doc_list;
    }
}
