// Stand-in for the web ad SDK (com.gbmx.aw), which no registry serves: not rebuilt. It shows no ads.
package com.gbmx.aw.bean;

public class Product {
}
