package com.daltedex.colibrow.sharekits.pattern;

import java.io.Serializable;

/**
 * What a share channel is given; it travels to the ShareActivity as the CHANNEL_PARAMS extra.
 */
public class ShareParam implements Serializable {
}
