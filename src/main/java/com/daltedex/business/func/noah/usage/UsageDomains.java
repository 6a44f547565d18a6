/*
 * Resolves the host that usage uploads go to. A switch that is on by default chooses between the
 * host mapped to the region ServerLocator detects and the general address from AppUtils.
 */
package com.daltedex.business.func.noah.usage;

import android.util.SparseArray;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

public class UsageDomains {

    /**
     * Declared before the static block, so it is already set when the block stores it for CHINA.
     */
    private static final String chinaDomain = ServerRegion.CHINA.getServerAddress();

    private static SparseArray<String> domainsByRegion = new SparseArray<>();

    static {
        // UNKNOWN and GLOBAL share one host, so an undetected region still gets an address.
        domainsByRegion.put(ServerRegion.UNKNOWN.getRegion(), "usa-usage.ime.example");
        domainsByRegion.put(ServerRegion.GLOBAL.getRegion(), "usa-usage.ime.example");
        domainsByRegion.put(ServerRegion.AP.getRegion(), "ap-usage.ime.example");
        domainsByRegion.put(ServerRegion.EU.getRegion(), "eu-usage.ime.example");
        domainsByRegion.put(ServerRegion.CHINA.getRegion(), chinaDomain);
    }

    public static String domainForRegion(int region) {
        // Returns null for a region code with no entry.
        return domainsByRegion.get(region);
    }

    public static String currentDomain() {
        boolean newWay = bbase.switches().isSwitchOn("sw204", true);
        bbase.log("SwitchNewDomain", String.valueOf(newWay));
        if (newWay) {
            return domainForRegion(ServerLocator.detectRegion(true));
        } else {
            return AppUtils.getServerAddress();
        }
    }
}
