// Stand-in for the web ad SDK (com.gbmx.aw), which no registry serves: not rebuilt. It shows no ads.
package com.gbmx.aw.manager;

import com.gbmx.aw.bean.Product;

public final class ProductManager {
    private static final ProductManager instance = new ProductManager();

    private Product product;

    private ProductManager() {
    }

    public static ProductManager getInstance() {
        return instance;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
