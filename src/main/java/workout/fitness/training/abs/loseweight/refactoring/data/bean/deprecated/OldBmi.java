/*
 * Maps one row of the "bmi" table, keeping weight in kilograms and pounds and height in
 * centimetres and in feet plus inches. Two flags choose which set is in effect. getBmi recomputes
 * BMI from the chosen units, converting pounds and total inches through UnitConverter. transfer
 * copies everything into an SMBMI, using selectTime as its select, create and update time. It
 * stores the recomputed BMI rather than the bmi field.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.deprecated;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.utils.UnitConverter;

/**
 * bmi 表
 */
@Table("bmi")
@Deprecated
public class OldBmi implements Serializable {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SELECTIME = "selectTime";

    /**
     * Key assigned by the ORM through auto-increment.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int _id;

    private long selectTime;

    public float weight_kg;

    private float weight_lb;

    private float height_cm;

    private float height_ft;

    private float height_in;

    /**
     * Written only by setBmi; getBmi never reads it and recomputes the value from the weight and
     * height fields instead.
     */
    private float bmi;

    /**
     * These flags decide whether getBmi reads the metric fields or converts the imperial ones.
     */
    private boolean mIsCM;
    private boolean mIsKG;
    private String mCurrentDay;

    /**
     * Sets the user id and the three timestamps before buildId, then copies the unit flags and
     * every raw measurement so the SMBMI can still show the imperial values. The BMI is taken from
     * getBmi, not from the stored field.
     */
    public SMBMI transfer() {
        SMBMI smbmi = new SMBMI();
        smbmi.fillUserId();
        smbmi.setSelectTime(selectTime);
        smbmi.setCreateTime(selectTime);
        smbmi.setUpdateTime(selectTime);
        smbmi.buildId();
        smbmi.setKG(mIsKG);
        smbmi.setCM(mIsCM);

        smbmi.setWeight_kg(weight_kg);
        smbmi.setWeight_lb(weight_lb);
        smbmi.setHeight_cm(height_cm);
        smbmi.setHeight_ft(height_ft);
        smbmi.setHeight_in(height_in);

        smbmi.setBmi(getBmi());
        return smbmi;
    }

    /**
     * BMI = weight(kg) / height(m) / height(m), rounded to one decimal
     */
    public float getBmi() {
        // Feet and inches are combined as feet * 12 + inches before conversion, so 5 ft 9 in
        // becomes 69 inches. Example in metric: 70 kg and 175 cm give 700 / 1.75 / 1.75 = 228.57,
        // which rounds to 229 and returns 22.9.
        float w_kg, h_cm;
        if (isKG())
            w_kg = getWeight_kg();
        else
            w_kg = UnitConverter.poundToKg(getWeight_lb());

        if (isCM())
            h_cm = getHeight_cm();
        else
            h_cm = UnitConverter.inchToCm(getHeight_ft() * 12 + getHeight_in());

        // The value is scaled by 10, rounded, then divided by 10.0 to keep one decimal. With zero
        // height the float division gives infinity, which Math.round turns into Integer.MAX_VALUE.
        // If the weight is also zero it gives NaN, which Math.round turns into 0.
        return (float) (Math.round(w_kg * 10 / (h_cm / 100) / (h_cm / 100)) / 10.0);
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getHeight_cm() {
        return height_cm;
    }

    public void setHeight_cm(float height_cm) {
        this.height_cm = height_cm;
    }

    public float getHeight_ft() {
        return height_ft;
    }

    public void setHeight_ft(float height_ft) {
        this.height_ft = height_ft;
    }

    public float getHeight_in() {
        return height_in;
    }

    public void setHeight_in(float height_in) {
        this.height_in = height_in;
    }

    public float getWeight_kg() {
        return weight_kg;
    }

    public void setWeight_kg(float weight_kg) {
        this.weight_kg = weight_kg;
    }

    public float getWeight_lb() {
        return weight_lb;
    }

    public void setWeight_lb(float weight_lb) {
        this.weight_lb = weight_lb;
    }

    public boolean isCM() {
        return mIsCM;
    }

    public void setCM(boolean isCM) {
        this.mIsCM = isCM;
    }

    public boolean isKG() {
        return mIsKG;
    }

    public void setKG(boolean isKG) {
        this.mIsKG = isKG;
    }

    public String getCurrentDay() {
        return mCurrentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.mCurrentDay = currentDay;
    }

    public long getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(long selectTime) {
        this.selectTime = selectTime;
    }
}
