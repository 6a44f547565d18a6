/*
 * Declares read access to a fat-burning Op activity: an enabled flag, its bean, images and int
 * type.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.FatBurningOpActivityBean;

public interface FatBurningLogic {

    boolean isOpEnabled();

    FatBurningOpActivityBean getOpActivity();

    String[] getOpImages();

    int getOpType();
}
