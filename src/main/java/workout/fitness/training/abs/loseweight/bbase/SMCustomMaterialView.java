/*
 * Gives the mediation library the views of a native ad. One view tree is inflated when the object
 * is built, and each getter looks up a fixed child id in that tree. A subclass only has to choose
 * the layout resource, as the home layout does through the protected constructor.
 */
package workout.fitness.training.abs.loseweight.bbase;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mobutils.android.mediation.api.ICustomMaterialView;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.R;

/**
 * 锻炼完成页的原生广告布局
 */
public class SMCustomMaterialView implements ICustomMaterialView {

    /**
     * Inflated once per instance and shared by every getter; a getter gets null from findViewById
     * when the chosen layout has no view with its id.
     */
    private final View root;

    public SMCustomMaterialView() {
        this(R.layout.app_core_material_done);
    }

    protected SMCustomMaterialView(int layoutRes) {
        // Inflated with the application context and no parent, so root-level layout attributes
        // have no container to apply to until the view is attached.
        root = LayoutInflater.from(CApplication.getAppContext()).inflate(layoutRes, null);
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public View getTitleView() {
        return root.findViewById(R.id.custom_title);
    }

    @Override
    public View getIconView() {
        return root.findViewById(R.id.custom_icon);
    }

    @Override
    public View getBannerView() {
        return root.findViewById(R.id.custom_banner);
    }

    @Override
    public View getDescriptionView() {
        return root.findViewById(R.id.custom_description);
    }

    @Override
    public View getCTAView() {
        return root.findViewById(R.id.custom_cta);
    }

    @Override
    public View getAdChoiceView() {
        return root.findViewById(R.id.custom_ad_choice);
    }

    @Override
    public View getAdTagView() {
        return root.findViewById(R.id.custom_tag);
    }

    @Override
    public ImageView getOptOutView() {
        // The cast fails at runtime if the layout puts this id on a view that is not an ImageView;
        // the same holds for the logo getter below.
        return (ImageView) root.findViewById(R.id.custom_opt_out_view);
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return (ImageView) root.findViewById(R.id.custom_flurry_brand_logo);
    }
}
