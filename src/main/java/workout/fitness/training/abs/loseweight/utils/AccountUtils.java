/*
 * Returns the name of the first account of type "com.google" that AccountManager lists, or an
 * empty string when GET_ACCOUNTS is not granted or no such account exists.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import workout.fitness.training.abs.loseweight.refactoring.common.util.PermissionUtils;

public class AccountUtils {
    public static String getGoogleAccountName(Context context) {
        if (PermissionUtils.hasPermissions(context, Manifest.permission.GET_ACCOUNTS)) {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccounts();
            // Accounts are checked in the order AccountManager returns them, so with several
            // Google accounts only the first is reported.
            for (Account account: accounts) {
                if (TextUtils.equals(account.type, "com.google")) {
                    return account.name;
                }
            }
        }
        return "";
    }
}
