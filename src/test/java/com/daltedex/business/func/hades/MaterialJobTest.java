/*
 * Asks the material manager for an embedded ad shown in a BBaseMaterialViewCompat and a popup ad,
 * with placements read from the account's material config. It expects both callbacks to report
 * failure and nothing to be added to the container. results keeps the callbacks in the order they
 * ran, so one list compare covers which callbacks ran, how often, and their order.
 */
package com.daltedex.business.func.hades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.bbase.SMCustomMaterialView;

@RunWith(RobolectricTestRunner.class)
public class MaterialJobTest {
    @Test
    public void theAdsOfTheConfiguredPlacementsReportNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        BBaseMaterialViewCompat container = new BBaseMaterialViewCompat(activity);
        // the placement the workout-done page shows, and the exit popup
        int embedded = bbase.account().getMaterial().getOthers().get(4).getDavinciId();
        int popup = bbase.account().getMaterial().getExit().getDavinciId();

        bbase.materialManager().showEmbeddedMaterial(embedded, container, new SMCustomMaterialView(),
                new HadesMaterialManager.EmbeddedLoadCallback() {
                    @Override
                    public void onSuccess(IEmbeddedMaterial material) {
                        results.add("embedded shown");
                    }

                    @Override
                    public void onFailed() {
                        results.add("embedded failed");
                    }
                });
        bbase.materialManager().showPopupMaterial(popup, null, null, new HadesMaterialManager.PopupLoadCallback() {
            @Override
            public void onSuccess(IPopupMaterial material) {
                results.add("popup shown");
            }

            @Override
            public void onFailed() {
                results.add("popup failed");
            }
        });
        // Idling the main looper runs any callbacks the manager posted there before the asserts
        // read results.
        shadowOf(Looper.getMainLooper()).idle();

        // An exact list means each onFailed ran once, neither onSuccess ran, and the embedded
        // request answered before the popup.
        assertEquals(List.of("embedded failed", "popup failed"), results);
        // A failed embedded load leaves the container without child views.
        assertEquals(0, container.getChildCount());
    }
}
