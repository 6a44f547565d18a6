package com.daltedex.lamech.push.client;

/**
 * A dotted version ("1.10.2"), compared number by number; missing numbers count as 0.
 */
public class SDKVersion implements Comparable<SDKVersion> {
    private final int[] parts;

    private SDKVersion(int[] parts) {
        this.parts = parts;
    }

    /**
     * @throws NumberFormatException when a part is not a number
     */
    public static SDKVersion parse(String version) {
        String[] items = version.trim().split("\\.");
        int[] parts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            parts[i] = Integer.parseInt(items[i]);
        }
        return new SDKVersion(parts);
    }

    @Override
    public int compareTo(SDKVersion other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
