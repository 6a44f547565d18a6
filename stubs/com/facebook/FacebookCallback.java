// Stand-in for the Facebook SDK (com.facebook), which no registry serves as a plain jar: not rebuilt. There is no account:
// no access token, login and share report cancel, Graph requests answer without data.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
