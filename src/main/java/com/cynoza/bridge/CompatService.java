package com.cynoza.bridge;

import com.cynoza.bridge.service.CompatServiceBase;

/**
 * A service started through {@link ServiceCompat}: the compat service base under the name the bridge uses.
 */
public abstract class CompatService extends CompatServiceBase {
}
