/*
 * Lazily built singleton: the first getInstance call configures a Custom Tabs builder with the
 * default share item, the primary-colour toolbar and no title, then hands it to bbase's URL
 * opener. launchUrl just delegates to that opener, which uses the builder it was given.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.helpers;

import android.support.v4.content.ContextCompat;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;

public class CustomTabsHelper {
    private static CustomTabsHelper instance;
    private android.support.customtabs.CustomTabsIntent.Builder builder;

    private CustomTabsHelper() {
        builder = new android.support.customtabs.CustomTabsIntent.Builder();
        builder.addDefaultShareMenuItem();
        builder.setToolbarColor(ContextCompat.getColor(bbase.appContext(), R.color.colorPrimary));
        builder.setShowTitle(false);

        // The opener keeps this builder, so later launchUrl calls show tabs with this styling.
        bbase.urlOpener().setCustomTabsBuilder(builder);
    }


    public void launchUrl(String url) {
        bbase.urlOpener().openCustomTab(url);
    }

    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

}
