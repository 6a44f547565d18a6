/*
 * Adds a description text and a drawable resource id to the inherited watermark parameters for a
 * post-workout share card. Until they are set, the description is null and the drawable id is 0.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;

/**
 * 完成锻炼后的分享卡片参数
 */
public class ShareExerciseParam extends ExerciseWaterMarkParam implements Serializable {
    private String desc;

    private int drawableId;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

}
