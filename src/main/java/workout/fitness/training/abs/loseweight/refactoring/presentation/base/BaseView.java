/*
 * Lets a presenter obtain an Android Context from whatever view implements this interface.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.base;

import android.content.Context;

/**
 * Desc: 可提供Context的View接口
 */

public interface BaseView {
    Context getContext();
}
