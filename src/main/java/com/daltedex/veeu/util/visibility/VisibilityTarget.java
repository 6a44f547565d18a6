/*
 * Contract for items that can be activated, deactivated, and checked for visibility calculation.
 */
package com.daltedex.veeu.util.visibility;

public interface VisibilityTarget {
    void setActive();

    void deActivate();

    boolean isValidForVisibilityCalculate();
}
