/*
 * BMI entry stored in table a_bmi and exposed to Gson, holding height and weight in both metric
 * and imperial fields plus flags for which unit the user chose. buildId must run after selectTime
 * and the user id from the base class are set, since the key is built from them. caculateBmi reads
 * only the fields that match the unit flags and writes the rounded result into bmi.
 */
package workout.fitness.training.abs.loseweight.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.BaseDbBean;
import workout.fitness.training.abs.loseweight.utils.UnitConverter;

@Table("a_bmi")
public class SMBMI extends BaseDbBean implements Serializable {
    /**
     * The key is assigned by the code rather than the database: buildId fills it, so an entry
     * saved before buildId keeps a null key.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    private String id;
    @Column("bmi")
    @Expose
    @SerializedName("bmi")
    private float bmi;
    @Column("height_cm")
    @Expose
    @SerializedName("height_cm")
    private float height_cm;
    @Column("height_ft")
    @Expose
    @SerializedName("height_ft")
    private float height_ft;
    @Column("height_in")
    @Expose
    @SerializedName("height_in")
    private float height_in;
    @Column("weight_kg")
    @Expose
    @SerializedName("weight_kg")
    public float weight_kg;
    @Column("weight_lb")
    @Expose
    @SerializedName("weight_lb")
    private float weight_lb;
    @Column("is_cm")
    @Expose
    @SerializedName("is_cm")
    private boolean mIsCM;
    @Column("is_kg")
    @Expose
    @SerializedName("is_kg")
    private boolean mIsKG;
    /**
     * Has no Column or Expose annotation, unlike the persisted fields around it.
     */
    private String mCurrentDay;
    @Column("selectTime")
    @Expose
    @SerializedName("select_time")
    private long selectTime;
    /**
     * These column names repeat the literals used in the annotations above, so renaming a column
     * means changing both.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_BMI = "bmi";
    public static final String COLUMN_SELECTIME = "selectTime";
    public static final String COLUMN_HEIGHT_CM = "height_cm";
    public static final String COLUMN_HEIGHT_FT = "height_ft";
    public static final String COLUMN_HEIGHT_IN = "height_in";
    public static final String COLUMN_WEIGHT_KG = "weight_kg";
    public static final String COLUMN_WEIGHT_LB = "weight_lb";
    public static final String COLUMN_IS_CM = "is_cm";
    public static final String COLUMN_IS_KG = "is_kg";

    @Override
    public void buildId() {
        // Joins the user id and selection time, e.g. user "u1" at 1500000000000 gives
        // "u1_1500000000000"; two entries for the same user and time share a key.
        this.id = this.getUserId() + "_" + selectTime;
    }

    public float getBmi() {
        return bmi;
    }

    /**
     * An entry counts as valid once a positive selection time is set; bmi and the measurements are
     * not checked.
     */
    public boolean isValid() {
        return selectTime > 0;
    }

    /**
     * Weight in kg and height in cm are picked by the unit flags; imperial height is first turned
     * into total inches as ft*12+in before conversion.
     */
    public void caculateBmi() {
        float weight = isKG() ? getWeight_kg() : UnitConverter.poundToKg(getWeight_lb());
        float height = isCM() ? getHeight_cm() : UnitConverter.inchToCm(getHeight_ft() * 12 + getHeight_in());
        // Scaling by 10 before rounding keeps one decimal: 70 kg at 175 cm gives 700/1.75/1.75 ≈
        // 228.57, rounded to 229, stored as 22.9.
        float bmi = weight * 10 / (height / 100) / (height / 100);
        bmi = Math.round(bmi);
        this.bmi = (float) (bmi / 10.0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setCM(boolean CM) {
        mIsCM = CM;
    }

    public boolean isKG() {
        return mIsKG;
    }

    public void setKG(boolean KG) {
        mIsKG = KG;
    }

    public String getCurrentDay() {
        return mCurrentDay;
    }

    public void setCurrentDay(String currentDay) {
        mCurrentDay = currentDay;
    }

    public long getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(long selectTime) {
        this.selectTime = selectTime;
    }
}
