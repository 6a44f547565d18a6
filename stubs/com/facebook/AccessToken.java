// Stand-in for the Facebook SDK (com.facebook), which no registry serves as a plain jar: not rebuilt. There is no account:
// no access token, login and share report cancel, Graph requests answer without data.
package com.facebook;

import java.io.Serializable;

public final class AccessToken implements Serializable {
    private final String token;
    private final long expires;

    private AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    /** No account is signed in: there is no current token. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
