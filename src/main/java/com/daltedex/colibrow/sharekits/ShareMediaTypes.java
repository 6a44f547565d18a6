/*
 * Holds a shared OkHttp media type constant for WebP image data.
 */
package com.daltedex.colibrow.sharekits;

import okhttp3.MediaType;

public class ShareMediaTypes {
  public static final MediaType WEBP_MEDIA_TYPE =
          MediaType.parse("image/webp");
}
