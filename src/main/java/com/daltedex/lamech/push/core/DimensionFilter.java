/*
 * Decides whether a string value satisfies a targeting dimension by checking it against optional
 * allow and deny lists. For comparable dimensions it also checks optional lower and upper bounds,
 * read either as whole numbers or as SDK versions. Each public check combines private predicates,
 * and every predicate passes when its constraint is null, so only the constraints a dimension
 * actually sets can reject a value. A bound whose comparison cannot be parsed rejects the value
 * instead of throwing.
 */
package com.daltedex.lamech.push.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.lamech.push.client.SDKVersion;
import com.daltedex.lamech.push.model.ComparableDimension;
import com.daltedex.lamech.push.model.Dimension;

import java.util.Arrays;

public class DimensionFilter {

    /**
     * The value must appear in the in-list when there is one, and must be absent from the not-in
     * list when there is one. Membership uses exact string equality.
     */
    static boolean matchesDimension(@NonNull Dimension d, @NonNull String value) {
        return isInList(value, d.getIn()) && isNotInList(value, d.getNotIn());
    }

    /**
     * Example: with gte "10" and lt "20", value "15" passes and "20" fails lt. Value "abc" fails
     * because parsing throws and the predicate returns false. If no numeric bound is set, a
     * non-numeric value still passes, since nothing is parsed.
     */
    static boolean matchesNumericDimension(@NonNull ComparableDimension d, @NonNull String value) {
        return isInList(value, d.getIn())
                && isNotInList(value, d.getNotIn())
                && isAtLeast(value, d.getGte())
                && isAtMost(value, d.getLte())
                && isGreaterThan(value, d.getGt())
                && isLessThan(value, d.getLt());
    }

    /**
     * Same shape as the numeric check, but bounds are compared through SDKVersion ordering. The
     * list checks still compare raw strings, so two spellings of one version can differ in
     * membership yet be equal for the bounds.
     */
    static boolean matchesVersionDimension(@NonNull ComparableDimension d, @NonNull String value) {
        return isInList(value, d.getIn())
                && isNotInList(value, d.getNotIn())
                && isVersionAtLeast(value, d.getGte())
                && isVersionAtMost(value, d.getLte())
                && isVersionGreaterThan(value, d.getGt())
                && isVersionLessThan(value, d.getLt());
    }

    /**
     * A null list imposes nothing, while an empty array contains no value and so rejects
     * everything.
     */
    private static boolean isInList(@NonNull String value, @Nullable String[] list) {
        return (list == null) || Arrays.asList(list).contains(value);
    }

    /**
     * A null or empty list rejects nothing.
     */
    private static boolean isNotInList(@NonNull String value, @Nullable String[] list) {
        return (list == null) || !Arrays.asList(list).contains(value);
    }

    private static boolean isAtLeast(@NonNull String value, @Nullable String to) {
        try {
            // The null check short-circuits before parsing, so an absent bound never parses the
            // value.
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
            // Any exception from parsing or comparing either side rejects the value.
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
