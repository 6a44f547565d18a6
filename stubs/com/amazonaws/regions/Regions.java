// Stands in for the AWS SDK's Regions (com.amazonaws.regions): the regions the app names.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1("us-east-1"),
    US_WEST_1("us-west-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Regions fromName(String regionName) {
        for (Regions region : values()) {
            if (region.name.equals(regionName)) {
                return region;
            }
        }
        throw new IllegalArgumentException("Cannot create enum from " + regionName + " value!");
    }
}
