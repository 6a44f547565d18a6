package com.cynoza.bridge;

import com.cynoza.bridge.service.CompatUtils;

/**
 * The bridge's log: the one of {@link CompatUtils}.
 */
public class Logger extends CompatUtils {
}
