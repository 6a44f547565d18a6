/*
 * Data holder for an experiment suite parsed from JSON: a diversion label, a suite id and its
 * variants, each with a name, weight and hit count.
 */
package com.daltedex.business.func.debug;

import java.util.List;

public class ExpSuite {

    private String diversion;

    private String suiteId;

    private List<ExpVariant> variants;

    public String getDiversion() {
        return diversion;
    }

    public String getSuiteId() {
        return suiteId;
    }

    public List<ExpVariant> getVariants() {
        return variants;
    }

    public void setVariants(List<ExpVariant> variants) {
        this.variants = variants;
    }

    public static class ExpVariant {
        private String name;
        private int weight;
        private int hits;

        public String getName() {
            return name;
        }

        /**
         * In the shown code only the local test fragment changes these, pinning a chosen variant
         * at weight 100 and zero hits.
         */
        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }
    }
}
