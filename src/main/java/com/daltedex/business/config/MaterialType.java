package com.daltedex.business.config;

/**
 * The kinds of ad material a placement of b_base_config.json can hold.
 */
public enum MaterialType {
    embedded,
    popup,
    strip,
    incentive
}
