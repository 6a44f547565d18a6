/*
 * Empty abstract base type, accepted by HadesMaterialManager.setAdapter.
 */
package com.daltedex.business.func.hades;

public abstract class HadesBaseAdapter {
}
