package workout.fitness.training.abs.loseweight.refactoring.presentation.helpers;

import android.support.v4.content.ContextCompat;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;

public class CustomTabsHelper {
    private static CustomTabsHelper instance;
    private android.support.customtabs.c.a builder;

    private CustomTabsHelper() {
        builder = new android.support.customtabs.c.a();
        builder.a();
        builder.a(ContextCompat.getColor(bbase.g(), R.color.colorPrimary));
        builder.a(false);

        bbase.q().a(builder);
    }


    public void launchUrl(String url) {
        bbase.q().a(url);
    }

    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

}
