/*
 * Carries one int VIP level, which reads 0 until set; no range is checked here.
 */
package com.daltedex.veeu.network.bean;

/**
 * Body of POST incentive/point/vip.
 */
public class VipLevelUpInfo {
    private int vip_level;

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }
}
