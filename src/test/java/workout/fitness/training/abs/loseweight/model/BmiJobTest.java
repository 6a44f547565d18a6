package workout.fitness.training.abs.loseweight.model;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import workout.fitness.training.abs.loseweight.AppJobs;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.utils.BmiUtils;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;
import workout.fitness.training.abs.loseweight.utils.UnitConverter;

@RunWith(RobolectricTestRunner.class)
public class BmiJobTest {

    @Before
    public void setUp() {
        AppJobs.freshDatabase();
    }

    @Test
    public void aWeightLoggedInPoundsAndFeetIsStoredWithItsBmiAndCategory() {
        // as the weight dialog saves it
        long now = System.currentTimeMillis();
        SMBMI record = new SMBMI();
        record.setCreateTime(now);
        record.fillUserId();
        record.setUpdateTime(now);
        record.setWeight_lb(165f);
        record.setHeight_ft(5);
        record.setHeight_in(9f);
        record.setKG(false);
        record.setCM(false);
        record.setSelectTime(DateTimeUtils.getDayStartMillis(now));
        record.buildId();
        record.caculateBmi();
        record.setSyncStatus(0);
        DaoFactory.getBmiDao().save(record);

        SMBMI latest = DaoFactory.getBmiDao().queryLatest();
        assertEquals(24.4f, latest.getBmi(), 0.001f);
        assertEquals(165f, latest.getWeight_lb(), 0.001f);
        assertEquals("Healthy weight", BmiUtils.getBmiDescription(latest.getBmi()));
        assertEquals(1, DaoFactory.getBmiDao().queryPage(0).size());
    }

    @Test
    public void bmiCategoriesChangeAtTheirLimits() {
        assertEquals("Underweight", BmiUtils.getBmiDescription(18.4f));
        assertEquals("Healthy weight", BmiUtils.getBmiDescription(18.5f));
        assertEquals("Healthy weight", BmiUtils.getBmiDescription(24.9f));
        assertEquals("Overweight", BmiUtils.getBmiDescription(25f));
        assertEquals("Overweight", BmiUtils.getBmiDescription(29.9f));
        assertEquals("Obese", BmiUtils.getBmiDescription(30f));
    }

    @Test
    public void unitsConvertBothWaysAsTheWeightDialogSwitchesThem() {
        assertEquals(74.84f, UnitConverter.poundToKg(165f), 0.01f);
        assertEquals(165f, UnitConverter.kgToPound(UnitConverter.poundToKg(165f)), 0.01f);
        float cm = UnitConverter.inchToCm(9f + 5 * 12f);
        assertEquals(175.26f, cm, 0.01f);
        assertEquals(5f, UnitConverter.cmToFeet(cm), 0f);
        assertEquals(9f, UnitConverter.cmToFeetRemainder(cm), 0f);
    }
}
