/*
 * Native ad layout for the home course list; it reuses all of the parent's view lookups but
 * inflates the home layout.
 */
package workout.fitness.training.abs.loseweight.bbase;

import workout.fitness.training.abs.loseweight.R;

/**
 * 首页课程列表中的原生广告布局
 */
public class HomeCustomMaterialView extends SMCustomMaterialView {

    public HomeCustomMaterialView() {
        super(R.layout.app_core_material_home);
    }
}
