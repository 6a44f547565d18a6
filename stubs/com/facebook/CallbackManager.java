// Stand-in for the Facebook SDK (com.facebook), which no registry serves as a plain jar: not rebuilt. There is no account:
// no access token, login and share report cancel, Graph requests answer without data.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
