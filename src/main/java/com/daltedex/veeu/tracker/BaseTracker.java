/*
 * Empty abstract base type with no fields, constructors or methods declared.
 */
package com.daltedex.veeu.tracker;

public abstract class BaseTracker {
}
