/*
 * Holds a short and long URL pair; toString prints both under snake_case labels, and only the
 * short URL has a getter.
 */
package com.daltedex.veeu.share;

public class ShortUrlResponse {

    private String shortUrl;
    private String longUrl;

    @Override
    public String toString() {
        return "ShortUrlResponse{" +
                "short_url='" + shortUrl + '\'' +
                ", long_url='" + longUrl + '\'' +
                '}';
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
