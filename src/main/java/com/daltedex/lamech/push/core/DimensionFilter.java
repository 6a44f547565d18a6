package com.daltedex.lamech.push.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.lamech.push.client.SDKVersion;
import com.daltedex.lamech.push.model.ComparableDimension;
import com.daltedex.lamech.push.model.Dimension;

import java.util.Arrays;

public class DimensionFilter {

    static boolean matchesDimension(@NonNull Dimension d, @NonNull String value) {
        return isInList(value, d.a()) && isNotInList(value, d.b());
    }

    static boolean matchesNumericDimension(@NonNull ComparableDimension d, @NonNull String value) {
        return isInList(value, d.e())
                && isNotInList(value, d.f())
                && isAtLeast(value, d.a())
                && isAtMost(value, d.b())
                && isGreaterThan(value, d.c())
                && isLessThan(value, d.d());
    }

    static boolean matchesVersionDimension(@NonNull ComparableDimension d, @NonNull String value) {
        return isInList(value, d.e())
                && isNotInList(value, d.f())
                && isVersionAtLeast(value, d.a())
                && isVersionAtMost(value, d.b())
                && isVersionGreaterThan(value, d.c())
                && isVersionLessThan(value, d.d());
    }

    private static boolean isInList(@NonNull String value, @Nullable String[] list) {
        return (list == null) || Arrays.asList(list).contains(value);
    }

    private static boolean isNotInList(@NonNull String value, @Nullable String[] list) {
        return (list == null) || !Arrays.asList(list).contains(value);
    }

    private static boolean isAtLeast(@NonNull String value, @Nullable String to) {
        try {
            return (to == null) || (Long.parseLong(value) >= Long.parseLong(to));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isAtMost(@NonNull String value, @Nullable String to) {
        try {
            return (to == null) || (Long.parseLong(value) <= Long.parseLong(to));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isGreaterThan(@NonNull String value, @Nullable String to) {
        try {
            return (to == null) || (Long.parseLong(value) > Long.parseLong(to));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isLessThan(@NonNull String value, @Nullable String to) {
        try {
            return (to == null) || (Long.parseLong(value) < Long.parseLong(to));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isVersionAtLeast(@NonNull String value, @Nullable String to) {
        try {
            return (to == null)
                    || (SDKVersion.parse(value).compareTo(SDKVersion.parse(to)) >= 0);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isVersionAtMost(@NonNull String value, @Nullable String to) {
        try {
            return (to == null)
                    || (SDKVersion.parse(value).compareTo(SDKVersion.parse(to)) <= 0);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isVersionGreaterThan(@NonNull String value, @Nullable String to) {
        try {
            return (to == null)
                    || (SDKVersion.parse(value).compareTo(SDKVersion.parse(to)) > 0);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isVersionLessThan(@NonNull String value, @Nullable String to) {
        try {
            return (to == null)
                    || (SDKVersion.parse(value).compareTo(SDKVersion.parse(to)) < 0);
        } catch (Exception e) {
            return false;
        }
    }
}
