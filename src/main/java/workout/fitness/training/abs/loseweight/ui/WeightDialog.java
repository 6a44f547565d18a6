/*
 * Shows a dialog for entering body weight and height for a chosen day, prefilled from the latest
 * stored record. The constructor builds the whole UI through setupViews. That method loads the
 * latest record, sets the unit radio buttons and fields from it, and installs listeners that
 * convert the typed values in place when the units change. The save handler parses the shown date
 * and numbers, then updates or creates a record and stores it through the BMI DAO. Afterwards it
 * notifies the listener, posts a PositionEvent and dismisses. kgSelected and cmSelected carry the
 * chosen units from the radio listeners to the save handler.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.SyncHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BmiDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.event.PositionEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.ObserverLogic;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;
import workout.fitness.training.abs.loseweight.utils.KeyboardUtils;
import workout.fitness.training.abs.loseweight.utils.UnitConverter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class WeightDialog extends Dialog {
    private RadioGroup grpWeight;
    private RadioGroup grpHeight;
    private EditText editWeight;
    /**
     * Units in effect for editWeight and the height fields. Both start as metric, are overwritten
     * from the latest record and then by the radio listeners, and the save handler reads them to
     * choose which record fields to fill.
     */
    private boolean kgSelected = true;
    private boolean cmSelected = true;
    private BmiDao weightDao;
    /**
     * Latest stored record, loaded in setupViews. Save edits it in place when its select time is
     * on the chosen day; otherwise it is replaced by a new record.
     */
    private SMBMI currentRecord;
    private Context context;
    private ObserverLogic syncHelper = LogicFactory.createObserverLogic();
    private SyncHttpDao apiClient = HttpDaoFactory.createSyncDao();

    public interface OnRecordSavedListener {
        public void onRecordSaved(SMBMI record);
    }

    /**
     * Optional callback told after a successful save; it may stay null.
     */
    private OnRecordSavedListener listener;

    public WeightDialog(Context context) {
        super(context);

        // setup starts from here
        setupViews();
        this.context = context;
    }

    private void setupViews() {
        weightDao = DaoFactory.getBmiDao();
        bbase.usage().record("Weight_Dialog_Show_PV", AnalyticsParams.getCommonParams());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_weight_setting);
        // Tapping outside does not close the dialog, so the entered values stay until Save or
        // Cancel is pressed.
        this.setCanceledOnTouchOutside(false);

        // widgets
        final TextView tv_release_time = findViewById(R.id.setting_time);
        TextView tvFt = findViewById(R.id.ft);
        TextView tvIn = findViewById(R.id.in);
        TextView btnSave = findViewById(R.id.btnSave);
        TextView btnCanel = findViewById(R.id.btnCancel);
        editWeight = findViewById(R.id.edit_weight);
        final EditText editHeight = findViewById(R.id.edit_height);
        final EditText editHeight2 = findViewById(R.id.edit_height2);

        grpWeight = findViewById(R.id.radio_weight);
        grpHeight = findViewById(R.id.radio_height);
        RadioButton btnKG = findViewById(R.id.btnKG);
        RadioButton btnLB = findViewById(R.id.btnLB);
        RadioButton btnCM = findViewById(R.id.btnCM);
        RadioButton btnIn = findViewById(R.id.btnIn);

        // display weight setting info
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        String sMonth = "";
        String sDay = "";
        // Calendar months are zero-based, so one is added, and month and day are zero-padded to
        // two digits. For example, month index 2 and day 7 give "03" and "07", matching the
        // yyyy/MM/dd pattern that save parses.
        if ((month + 1) >= 10) {
            sMonth = (month + 1) + "";
        } else {
            sMonth = "0" + (month + 1);
        }
        if (day >= 10) {
            sDay = day + "";
        } else {
            sDay = "0" + day;
        }
        String sDate = year + "/" + sMonth + "/" + sDay;
        tv_release_time.setText(sDate);


        // With no stored record the fields stay empty and both unit flags keep their metric
        // defaults.
        currentRecord = weightDao.queryLatest();
        if (currentRecord != null) {
            cmSelected = currentRecord.isCM();
            kgSelected = currentRecord.isKG();

            // Weight is shown in the unit the record was saved with, and that unit's radio button
            // is checked.
            if (currentRecord.isKG()) {
                setTextWithCursor(editWeight, currentRecord.getWeight_kg() + "");
                btnKG.setChecked(true);
            } else {
                setTextWithCursor(editWeight, currentRecord.getWeight_lb() + "");
                btnLB.setChecked(true);
            }

            if (currentRecord.isCM()) {
                editHeight2.setVisibility(View.GONE);
                editHeight.setText(currentRecord.getHeight_cm() + "");
                btnCM.setChecked(true);
            } else {
                // Imperial height is split across two fields: editHeight holds feet and
                // editHeight2 holds inches, with the ft and in labels shown.
                editHeight2.setVisibility(View.VISIBLE);
                editHeight.setText(currentRecord.getHeight_ft() + "");
                editHeight2.setText(currentRecord.getHeight_in() + "");
                tvFt.setVisibility(View.VISIBLE);
                tvIn.setVisibility(View.VISIBLE);

                btnIn.setChecked(true);
            }
        }

        // pop up keyboard
        KeyboardUtils.showKeyboard(editWeight, getContext());

        grpWeight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {

                    // The field still holds the value in the previous unit, so choosing kg
                    // converts the text from pounds and rewrites it. An empty field is left as it
                    // is.
                    if (checkedId == R.id.btnKG) { // kg
                        kgSelected = true;
                        String weightInPounds = editWeight.getText().toString();

                        if (!TextUtils.isEmpty(weightInPounds)) {
                            float kg = UnitConverter.poundToKg(Float.valueOf(weightInPounds));
                            setTextWithCursor(editWeight, kg + "");
                        }

                    } else if (checkedId == R.id.btnLB) { // lb
                        kgSelected = false;
                        String weightInKg = editWeight.getText().toString();

                        if (!TextUtils.isEmpty(weightInKg)) {
                            float pound = UnitConverter
                                    .kgToPound(Float.valueOf(weightInKg));
                            setTextWithCursor(editWeight, pound + "");

                        }
                    }
                } catch (Exception e) {
                    // Text that cannot be parsed is only logged; the field keeps what was typed.
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        grpHeight
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        try {

                            if (checkedId == R.id.btnCM) { // cm
                                cmSelected = true;
                                // Focus is moved off the inch field before that field is hidden.
                                if (editHeight2.hasFocus()) {
                                    editHeight.requestFocus();
                                }
                                editHeight2.setVisibility(View.GONE);
                                tvFt.setVisibility(View.GONE);
                                tvIn.setVisibility(View.GONE);

                                String heightInFt = editHeight.getText()
                                        .toString();
                                if (!TextUtils.isEmpty(heightInFt)) {

                                    // Feet may be fractional here. Total inches are in + heightFt
                                    // * 12, so 5 ft and 6 in give 66 inches before conversion to
                                    // cm. An empty inch field counts as 0.
                                    float heightFt = Float.valueOf(heightInFt);
                                    int ft = (int) heightFt;

                                    String heightInIn = editHeight2.getText()
                                            .toString();
                                    float in = 0.0f;
                                    if (!TextUtils.isEmpty(heightInIn)) {
                                        in = Float.valueOf(heightInIn);
                                    }
                                    float cm = UnitConverter.inchToCm(in
                                            + heightFt * 12.0f);

                                    setTextWithCursor(editHeight, cm + "");
                                }
                            } else if (checkedId == R.id.btnIn) { // in
                                cmSelected = false;
                                editHeight2.setVisibility(View.VISIBLE);
                                tvFt.setVisibility(View.VISIBLE);
                                tvIn.setVisibility(View.VISIBLE);

                                String heightInCm = editHeight.getText()
                                        .toString();
                                if (!TextUtils.isEmpty(heightInCm)) {

                                    // Both converter results come from the same cm text; the first
                                    // is written to the feet field and the second to the inch
                                    // field.
                                    float ft = UnitConverter
                                            .cmToFeet(Float.valueOf(heightInCm));
                                    float in = UnitConverter
                                            .cmToFeetRemainder(Float.valueOf(heightInCm));

                                    setTextWithCursor(editHeight, ft + "");
                                    setTextWithCursor(editHeight2, in + "");
                                }
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }


                    }
                });
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               try {
                   bbase.usage().record("Weight_Dialog_Save_Click", AnalyticsParams.getCommonParams());
                   String date = tv_release_time.getText().toString();
                   long selectTs = 0;
                   try {
                       // The pattern matches the text written by setup and by the date picker. If
                       // parsing fails, the start of the current day is used instead.
                       SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                       selectTs = dateFormat.parse(date)
                               .getTime();
                   } catch (ParseException e) {
                       ThrowableExtension.printStackTrace(e);
                       selectTs = DateTimeUtils.getDayStartMillis(System.currentTimeMillis());
                   }


                   long now = System.currentTimeMillis();
                   // The latest record is reused only when the chosen date is on the same day as
                   // its select time. Otherwise a fresh record with a new create time is built, so
                   // picking an earlier day leaves the latest entry untouched.
                   if (currentRecord == null || !DateTimeUtils.isSameDay(selectTs, currentRecord.getSelectTime())) {
                       currentRecord = new SMBMI();
                       currentRecord.setCreateTime(now);
                   }
                   currentRecord.fillUserId();
                   currentRecord.setUpdateTime(now);
                   String weightNum = editWeight.getText().toString();

                   // Only the field for the selected unit is set, rounded to one decimal. Empty or
                   // non-numeric input throws NumberFormatException, which is caught below, so
                   // nothing is saved and the dialog stays open.
                   if (kgSelected) {
                       currentRecord.setWeight_kg(parseOneDecimal(weightNum));
                   } else {
                       currentRecord.setWeight_lb(parseOneDecimal(weightNum));

                   }

                   String heightFt = editHeight.getText().toString();
                   String heightIn = editHeight2.getText().toString();
                   if (cmSelected) {
                       currentRecord.setHeight_cm(parseOneDecimal(heightFt));
                   } else {
                       // Feet are truncated to a whole number, so "5.8" becomes 5. Inches keep one
                       // decimal.
                       int ft = (int) Float.valueOf(heightFt).floatValue();

                       currentRecord.setHeight_ft(ft);
                       currentRecord
                               .setHeight_in(parseOneDecimal(heightIn));
                   }
                   // The unit flags, timestamp and date text are stored so the next opening
                   // restores the same units and day.
                   currentRecord.setKG(kgSelected);
                   currentRecord.setCM(cmSelected);
                   currentRecord.setSelectTime(selectTs);
                   currentRecord.setCurrentDay(date);

                   // buildId and caculateBmi run only after every input, unit and date field is
                   // set on the record. The sync status is then reset to 0 before storing.
                   currentRecord.buildId();
                   currentRecord.caculateBmi();
                   currentRecord.setSyncStatus(0);

                   // The record is stored before the callback and the PositionEvent post, so
                   // receivers get the saved record.
                   weightDao.save(currentRecord);
                   syncHelper.registerObserver(null);
                   if (listener != null) {
                       listener.onRecordSaved(currentRecord);
                   }

                   EventBus.getDefault().post(new PositionEvent(0));
                   dismiss();
               } catch (NumberFormatException e) {
                   // Reached on bad number input: a short input-error toast is shown and the
                   // dialog stays open for correction.
                   ThrowableExtension.printStackTrace(e);
                   Toast.makeText(context, context.getResources().getString(R.string.input_error), Toast.LENGTH_SHORT).show();
               }
            }
        });

        btnCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // setting date
        tv_release_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_release_time);
            }
        });

    }

    /**
     * Sets the text and moves the cursor to its end so further typing appends. Empty text skips
     * the selection step.
     */
    private void setTextWithCursor(EditText editText, String text) {
        editText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            Selection.setSelection(editText.getText(), text.length());
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard opened in setupViews and releases the DAO reference before closing.
        if (editWeight != null) {
            KeyboardUtils.hideKeyboard(editWeight, context);
        }
        weightDao = null;
        super.dismiss();
    }

    private void showDatePicker(final TextView tv) {
        // Use current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String sMonth = "";
                        String sDay = "";

                        // Same zero-based month and two-digit padding as in setup, so the text
                        // still parses as yyyy/MM/dd.
                        if ((monthOfYear + 1) >= 10) {
                            sMonth = (monthOfYear + 1) + "";
                        } else {
                            sMonth = "0" + (monthOfYear + 1);
                        }
                        if (dayOfMonth >= 10) {
                            sDay = dayOfMonth + "";
                        } else {
                            sDay = "0" + dayOfMonth;
                        }
                        String sDate = year + "/" + sMonth + "/" + sDay;
                        tv.setText(sDate);
                    }
                }, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Parses the text and rounds it to one decimal. For example, "65.46" gives 654.6, Math.round
     * makes that 655, and dividing by 10 gives 65.5. Empty or non-numeric text throws
     * NumberFormatException.
     */
    private float parseOneDecimal(String number) {
        float value = Float.valueOf(number);
        return Math.round(value * 10f) / 10f;
    }

    public void setOnRecordSavedListener(OnRecordSavedListener listener) {
        this.listener = listener;
    }
}
