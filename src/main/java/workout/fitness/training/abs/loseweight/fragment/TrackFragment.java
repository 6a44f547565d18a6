/*
 * Shows the user's exercise history and body measurements on one screen: a bar chart of exercise
 * duration per day, week, month or overall with summary text fields, a two-axis line chart of BMI
 * and weight, and a sticky-header list of the records behind the current selection. loadChartData
 * drives the bar chart through a fixed pipeline: consolidateRecords folds all records into one per
 * date, mergeDailyRecords spreads them over every date since first use, a fill* method builds
 * index-aligned lists, and a setup*Chart method writes the newest bar into the text fields and
 * installs a selection listener. The text-view fields, the list adapter, period and latestBmi are
 * shared by all of these steps. findViews must run before loadChartData and bindClickListeners,
 * because both use the views it assigns; onPause sets needsReload so that onResume rebuilds the
 * whole screen.
 */
package workout.fitness.training.abs.loseweight.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.HealthReportActivity;
import workout.fitness.training.abs.loseweight.activity.ShareDetailActivity;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.model.SMRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BmiDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.StripMaterialPresenter;
import workout.fitness.training.abs.loseweight.stickyheader.StickyHeaderLayoutManager;
import workout.fitness.training.abs.loseweight.stickyheader.CourseAdapter;
import workout.fitness.training.abs.loseweight.ui.ExpandableLayout;
import workout.fitness.training.abs.loseweight.ui.RippleBackground;
import workout.fitness.training.abs.loseweight.ui.BmiDetailDialog;
import workout.fitness.training.abs.loseweight.ui.WeightDialog;
import workout.fitness.training.abs.loseweight.utils.BmiUtils;
import workout.fitness.training.abs.loseweight.utils.RecordQueryUtils;
import workout.fitness.training.abs.loseweight.utils.DateLocaleUtils;
import workout.fitness.training.abs.loseweight.utils.UnitConverter;
import workout.fitness.training.abs.loseweight.values.BoolState;

/**
 * Acts as its own click listener for the share and period buttons and as the gesture listener of
 * the bar chart. The OnChartValueSelectedListener methods on this class serve only the BMI line
 * chart, because each setup*Chart method gives the bar chart its own anonymous selection listener.
 */
public class TrackFragment extends BaseFragment implements
        OnClickListener, SeekBar.OnSeekBarChangeListener, OnChartGestureListener, OnChartValueSelectedListener {

    private static final String TAG = TrackFragment.class.getSimpleName();

    /**
     * Supplies the latest BMI entry, the recent list for the line chart and the count used for its
     * zoom; assigned in onCreate and set to null in onDestroy.
     */
    private BmiDao bmiRepository;
    /**
     * Released and cleared in onDestroy when it has been set.
     */
    private StripMaterialPresenter trackPresenter;
    private ImageView shareButton;
    private Button dayButton;
    private Button weekButton;
    private Button monthButton;
    private Button totalButton;
    private TextView overallText;
    /**
     * Holds the floored duration of the selected bar; setup*Chart and the selection listeners
     * write it, and shareTrack sends it as both the count and the time.
     */
    private TextView valueText;
    /**
     * Holds the circuits value of the selected bar, which shareTrack sends as both exercises and
     * circuits.
     */
    private TextView titleText;
    /**
     * Holds the count of active days for the week, month and overall views; the day view sets it
     * to an empty string.
     */
    private TextView dayCountText;
    private TextView kcalText;
    /**
     * Holds the unit text next to the day count; it is empty in the day view and holds the days
     * unit string otherwise.
     */
    private TextView unitText;
    private LinearLayout contentLayout;
    private LinearLayout welcomePage;
    private RelativeLayout generateReportLayout;
    private RelativeLayout settingWeightLayout;
    private RippleBackground rippleShare;
    private ExpandableLayout expandableLayout;
    private ImageView expandButton;
    private BarChart barChart;

    private LineChart bmiChart;

    /**
     * Set by onPause and cleared by onResume after the screen has been rebuilt, so that data
     * recorded while the fragment was paused shows up on return.
     */
    private boolean needsReload = false;
    /**
     * Holds the selected period: 1 day, 2 week, 3 month, 4 overall; any other value takes the day
     * path. It is stored by loadChartData and read by onResume analytics and by shareTrack.
     */
    private int period = 1;
    /**
     * Kept across onCreateView calls, so the layout is inflated and wired only once per fragment
     * instance.
     */
    private View rootView;

    private FrameLayout adContainer;

    private RecyclerView recyclerView;

    /**
     * Created once in onCreate and attached to each RecyclerView that findViews binds;
     * loadChartData and the selection listeners replace its records.
     */
    private CourseAdapter adapter;
    /**
     * Caches the newest BMI entry; findViews refreshes it, and the report buttons check it at
     * click time.
     */
    private SMBMI latestBmi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        bmiRepository = DaoFactory.getBmiDao();

        // Indexes the courses by id for the adapter; a null course list leaves the map empty, and
        // a repeated id keeps the course that comes last.
        Map<String, HiCourse> courseMap = new HashMap<>();
        List<HiCourse> clist = LogicFactory.createCourseConfigLogic().getCourses();
        if (clist != null) {
            for (HiCourse course : clist) {
                courseMap.put(course.getCourseId(), course);
            }
        }
        adapter = new CourseAdapter(getActivity(), courseMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_track_layout, container, false);
            findViews();
            loadChartData(1);
            bindClickListeners();
        }
        // A view can have only one parent, so the cached root is removed from any earlier
        // container first; returning it still attached would make the framework throw when it adds
        // the view again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isUserVisible()) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            findViews();
            loadChartData(1);
            bindClickListeners();
            needsReload = false;
        }
        bbase.usage().record("Track_Fragment_PV", AnalyticsParams.getCommonParams());
        HashMap<String, String> map = new HashMap<>();
        map.put("Track_Fragment_PV", "" + period + "");
        bbase.usage().recordData("Track_Fragment_PV", map);
    }

    @Override
    public void onPause() {
        super.onPause();
        needsReload = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (null != bmiRepository) {
            bmiRepository = null;
        }

        if (trackPresenter != null) {
            trackPresenter.destroy();
            trackPresenter = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
        }

    }

    /**
     * Binds every view and rebuilds all content: it sets up the BMI chart and its summary, wires
     * the dialogs and report buttons, sets up the bar chart with day data, and chooses between the
     * welcome card and the content. The weight dialogs call it again after a save or dismiss to
     * refresh everything in place.
     */
    private void findViews() {

        shareButton = (ImageView) rootView.findViewById(R.id.share_imagebutton);

        // Must run before the BMI visibility changes below, because it is what assigns the
        // bmiChart field.
        setupBmiChart(); //initialize bmi chart
        new SimpleDateFormat("yyyy/MM/dd").format(new Date());

        // Read on each rebuild, so a weight saved through a dialog is picked up when findViews
        // runs again.
        latestBmi = bmiRepository.queryLatest();

        dayButton = (Button) rootView.findViewById(R.id.day_button);
        weekButton = (Button) rootView.findViewById(R.id.week_button);
        monthButton = (Button) rootView.findViewById(R.id.month_button);
        totalButton = (Button) rootView.findViewById(R.id.total_button);
        final ImageView shareBMIButton = (ImageView) rootView.findViewById(R.id.shareBMI);
        final ImageView arrow = (ImageView) rootView.findViewById(R.id.arrow);
        ImageView bmiInfo = (ImageView) rootView.findViewById(R.id.bmiInfo);
        TextView currentWeight = (TextView) rootView.findViewById(R.id.currentWeight);
        TextView currentBMI = (TextView) rootView.findViewById(R.id.currentBMI);
        TextView currentStatus = (TextView) rootView.findViewById(R.id.currentStatus);
        TextView bmiTitle = (TextView) rootView.findViewById(R.id.BMITitle);
        LinearLayout bmiPic = (LinearLayout) rootView.findViewById(R.id.bmiPic);
        LinearLayout notAVailableLayout = (LinearLayout) rootView.findViewById(R.id.not_available_layout);

        // With a stored BMI, the summary and chart are shown and the unavailable card is hidden;
        // the weight is shown in the unit the entry was saved in, with a KG or LB suffix.
        if (latestBmi != null) {
            notAVailableLayout.setVisibility(View.GONE);
            bmiChart.setVisibility(View.VISIBLE);
            currentStatus.setVisibility(View.VISIBLE);
            currentWeight.setVisibility(View.VISIBLE);
            currentBMI.setVisibility(View.VISIBLE);
            currentBMI.setText(latestBmi.getBmi() + "");
            currentStatus.setText(BmiUtils.getBmiDescription(latestBmi.getBmi()) + "");
            if (latestBmi.isKG()) {
                currentWeight.setText(latestBmi.getWeight_kg() + "KG");
            }
            else {
                currentWeight.setText(latestBmi.getWeight_lb() + "LB");
            }
            // Places the arrow on the BMI scale by mapping BMI 0..40 across the screen width minus
            // 64dp. For example, a 1080px-wide screen at density 3 gives 1080 - 192 = 888px, so
            // BMI 22 gives a left margin of 888 * 22 / 40 = 488px.
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int actualWidth = (int) (windowManager.getDefaultDisplay().getWidth()
                    - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float interval = 40;
            params.leftMargin = (int) (actualWidth * latestBmi.getBmi() / interval);
            arrow.setLayoutParams(params);
        }
        else {
            // Without a BMI, tapping the unavailable card opens the weight dialog, and closing it
            // in any way rebuilds the screen so that a newly saved weight shows up.
            notAVailableLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    bbase.usage().record("track_weight_click");
                    final WeightDialog dialog = new WeightDialog(getActivity());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            findViews();
                            loadChartData(1);
                            bindClickListeners();
                        }
                    });
                    dialog.show();
                }
            });
            notAVailableLayout.setVisibility(View.VISIBLE);
            bmiChart.setVisibility(View.GONE);
            currentWeight.setVisibility(View.GONE);
            currentBMI.setVisibility(View.GONE);
            currentStatus.setVisibility(View.GONE);
        }

        // Opens the health report only when latestBmi is set at click time; otherwise it shows a
        // toast saying no data is available.
        shareBMIButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("track_healthreport_click");

                if (latestBmi == null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.current_data_not_available), Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(getActivity(), HealthReportActivity.class);
                    startActivity(intent);
                }

            }
        });

        // The BMI title, the BMI picture and the info icon all open the same BMI detail dialog.
        bmiTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BmiDetailDialog dialog = new BmiDetailDialog(getActivity());
                dialog.show();
            }
        });

        bmiPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BmiDetailDialog dialog = new BmiDetailDialog(getActivity());
                dialog.show();
            }
        });

        bmiInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BmiDetailDialog dialog = new BmiDetailDialog(getActivity());
                dialog.show();
            }
        });

        // Each rebuild attaches a new sticky-header layout manager and reuses the one adapter from
        // onCreate.
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerView.setAdapter(adapter);

        expandableLayout = (ExpandableLayout)rootView.findViewById(R.id.layout);
        RelativeLayout expandLayout = (RelativeLayout)rootView.findViewById(R.id.expand_layout);
        expandButton = (ImageView) rootView.findViewById(R.id.expand_button);
        expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.ExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                // Turns the expand icon in step with the expansion: a fraction of 0 gives 0°, 0.5
                // gives 90° and 1 gives 180°.
                expandButton.setRotation(expansionFraction * 180);
            }
        });
        expandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is recorded only when the layout reports itself expanded
                // after the toggle.
                expandableLayout.toggle();
                if (expandableLayout.isExpanded()) {
                    bbase.usage().record("Daily_Workout_Track_Click", AnalyticsParams.getCommonParams());
                }
            }
        });

        contentLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout1);
        welcomePage = (LinearLayout) rootView.findViewById(R.id.welcome_page);
        generateReportLayout = (RelativeLayout) rootView.findViewById(R.id.generate_report);
        settingWeightLayout= (RelativeLayout) rootView.findViewById(R.id.setting_weight);
        // This weight entry point rebuilds the screen from the record-saved callback and then
        // closes the dialog itself. The unavailable card above instead rebuilds on any dismiss.
        settingWeightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final WeightDialog dialog = new WeightDialog(getActivity());
                bbase.usage().record("track_weight_click");
                dialog.setOnRecordSavedListener(new WeightDialog.OnRecordSavedListener() {
                    @Override
                    public void onRecordSaved(SMBMI data) {
                        findViews();
                        loadChartData(1);
                        bindClickListeners();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


        rippleShare = (RippleBackground)rootView.findViewById(R.id.rippleShare);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        // Greys out all four period buttons; the day button is highlighted again further down, to
        // match the day data loaded here.
        resetPeriodButtons();
        // Keeps rippling until the user shares, when shareTrack stops it.
        rippleShare.startRippleAnimation();
        overallText = (TextView) rootView.findViewById(R.id.overall_textview);
        // Repeats the report rule of the BMI share icon: a toast without a BMI entry, otherwise
        // the health report activity.
        generateReportLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("track_healthreport_click");

                if (latestBmi == null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.current_data_not_available), Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(getActivity(), HealthReportActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Shows today's month and day as a default. loadChartData below replaces it with the
        // newest day's date, except when there is no date range and loadChartData returns early.
        overallText.setText(getTodayDateText());
        valueText = (TextView) rootView.findViewById(R.id.param1);
        titleText = (TextView) rootView.findViewById(R.id.param2);
        dayCountText = (TextView) rootView.findViewById(R.id.param3);
        kcalText = (TextView) rootView.findViewById(R.id.param4);
        unitText = (TextView) rootView.findViewById(R.id.param5);
        unitText.setText("");


        barChart = (BarChart) rootView.findViewById(R.id.chart);

        // The bar chart must be configured, and the summary text views assigned above, before
        // loadChartData, which writes into all of them.
        setupBarChart();
        loadChartData(1);

        dayButton.setTextColor(Color.WHITE);
        dayButton.setBackgroundResource(R.drawable.button_2radius_selected);

        // With no exercise records at all, only the welcome card is shown; its click only records
        // analytics.
        ArrayList<SMRecord> records = loadRecords();
        if(records == null || records.size() <= 0) {
            welcomePage.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

            bbase.usage().record("Track_Empty_Card_Show", AnalyticsParams.getCommonParams());
            welcomePage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("Track_Empty_Card_Click", AnalyticsParams.getCommonParams());
                }
            });
        } else {
            welcomePage.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Converts every stored exercise record into SMRecord form; each call queries the database
     * again, and findViews and consolidateRecords each call it separately.
     */
    ArrayList<SMRecord> loadRecords() {
        ArrayList<SMRecord> records = RecordQueryUtils.toSMRecords(DaoFactory.getExerciseRecordDao().queryAll());
        return records;
    }

    /**
     * Binds and configures the BMI/weight line chart. It loads the data first, then sizes both Y
     * axes from the same list and scrolls to the end, so fillBmiChart must run before the axis
     * bounds are set.
     */
    private void setupBmiChart() {
        bmiChart = (LineChart)rootView.findViewById(R.id.bmiChart);

        bmiChart.setOnChartValueSelectedListener(this);
        bmiChart.setDescription("");
        bmiChart.setNoDataTextDescription("You need to provide data for the chart.");

        bmiChart.setTouchEnabled(true);

        // Sets the minimum horizontal zoom to the countSince result divided by six; for example,
        // 18 gives 3, so about a third of the x range fits in view.
        bmiChart.setScaleMinima(getFirstRecordTime() / 6f, 1f);

        bmiChart.setDragDecelerationFrictionCoef(0.9f);

        bmiChart.setDragEnabled(true);
        bmiChart.setScaleEnabled(false);
        bmiChart.setDrawGridBackground(false);
        bmiChart.setHighlightPerDragEnabled(false);

        // set an alternative background color
        bmiChart.setPinchZoom(true);
        bmiChart.setBackgroundColor(Color.WHITE);

        fillBmiChart();

        Legend l = bmiChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(10f);
        l.setTextColor(getActivity().getResources().getColor(R.color.legend_color));

        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        XAxis xAxis = bmiChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Starts the bounds at the integer extremes so that the first value replaces them; with an
        // empty list they keep these extremes. Zero readings are skipped for the minimums only,
        // since a zero can never raise a maximum of positive readings.
        float bmiMax = Integer.MIN_VALUE;
        float bmiMin = Integer.MAX_VALUE;
        float weightMax = Integer.MIN_VALUE;
        float weightMin = Integer.MAX_VALUE;
        ArrayList<SMBMI> dataList = getBmiList();
        for (SMBMI data : dataList) {
            float bmi = data.getBmi();
            float weightKg = 0;
            if (data.isKG()) {
                weightKg = data.getWeight_kg();
            }
            else {
                // Pound entries are converted so that every weight on the right axis is in
                // kilograms, matching fillBmiChart.
                weightKg = UnitConverter.poundToKg(data.getWeight_lb());
            }
            if (weightKg < weightMin && weightKg != 0) {
                weightMin = weightKg;
            }
            if (weightKg > weightMax) {
                weightMax = weightKg;
            }
            if (bmi < bmiMin && bmi != 0) {
                bmiMin = bmi;
            }
            if (bmi > bmiMax) {
                bmiMax = bmi;
            }
        }

        YAxis leftAxis = bmiChart.getAxisLeft();
        leftAxis.setTextColor(getActivity().getResources().getColor(R.color.bmi_color));
        // Rounds the maximum up to the next multiple of ten strictly above it: BMI 23.4 gives 30,
        // and an exact 30 gives 40. The minimum is rounded down: 18.5 gives 10.
        int bmiRoughMax = (int) (bmiMax / 10) + 1;
        bmiRoughMax *= 10;
        leftAxis.setAxisMaxValue(bmiRoughMax);
        leftAxis.setAxisLineColor(0);
        int bmiRoughMin = (int) (bmiMin / 10);
        bmiRoughMin *= 10;
        leftAxis.setAxisMinValue(bmiRoughMin);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = bmiChart.getAxisRight();
        rightAxis.setAxisLineColor(0);
        rightAxis.setTextColor(getActivity().getResources().getColor(R.color.weight_color));
        // Uses the same rounding for weight in kilograms: a maximum of 72.3 gives 80 and a minimum
        // of 65 gives 60.
        int weightRoughMax = (int) (weightMax / 10) + 1;
        weightRoughMax *= 10;
        rightAxis.setAxisMaxValue(weightRoughMax);
        int weightRoughMin = (int) (weightMin / 10);
        weightRoughMin *= 10;
        rightAxis.setAxisMinValue(weightRoughMin);
        rightAxis.setDrawGridLines(false);

        // Scrolls so that the last x index, the countSince result minus one, is at the left edge
        // of the view.
        bmiChart.moveViewToX(getFirstRecordTime() - 1);


        bmiChart.invalidate();

        bmiChart.notifyDataSetChanged();
    }

    /**
     * Rebuilds the bar chart, summary fields and record list for one period. It first builds a
     * per-day series since first use, then groups it by the period and hands the parallel lists to
     * the matching setup method.
     */
    private void loadChartData(final int period) {

        List<String> keyDates = new ArrayList<>();
        List<SMRecord> consolidatedRecord = new ArrayList<>();
        // Fills consolidatedRecord and keyDates so that the same index refers to the same
        // normalized date in both lists; mergeDailyRecords relies on this.
        consolidateRecords(consolidatedRecord, keyDates);
        this.period = period;

        // With no date range, returns before touching the chart or the text fields, so they keep
        // whatever they showed before.
        String[] dateRange = DateLocaleUtils.getDateRangeSinceFirstUse();
        if (dateRange == null || dateRange.length == 0) {
            if (PreferenceStore.getInstance().getInt("TRACK_TIME_CRASH_NUMS", 0) == 0) {
            }
            return;
        }

        PreferenceStore.getInstance().putInt("TRACK_TIME_CRASH_NUMS", 0);

        List<SMRecord> datas = new ArrayList<>();
        // Produces exactly one record per date in dateRange, in the same order, with zeros on days
        // that have no exercise.
        mergeDailyRecords(dateRange, datas, consolidatedRecord, keyDates);
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> keyWeeks = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> daysCounts = new ArrayList<>();
        ArrayList<String> kcals = new ArrayList<>();
        ArrayList<String> units = new ArrayList<>();

        // Chooses the adapter's records and the grouping for the period; overall mode and unknown
        // periods both list all records. All the fill methods need at least one date, because the
        // day, week and month fills index the last or first element.
        if(period == 1) {
            String currentDate = RecordQueryUtils.getDateFormat().format(new Date());
            ArrayList<SMRecord> records = RecordQueryUtils.getRecordsOfDay(currentDate);
            adapter.setRecords(records);
            fillDayData(datas, labels, keyWeeks, entries, titles, kcals, units);
        } else if (period == 2){
            ArrayList<SMRecord> records = RecordQueryUtils.getRecordsOfWeek(System.currentTimeMillis());
            adapter.setRecords(records);
            fillWeeklyData(datas, labels, keyWeeks, entries, titles, daysCounts, kcals, units);
        } else if (period == 3) {
            ArrayList<SMRecord> records = RecordQueryUtils.getRecordsOfMonth(System.currentTimeMillis());
            adapter.setRecords(records);
            fillMonthlyData(datas, labels, keyWeeks, entries, titles, daysCounts, kcals, units);
        } else if (period == 4) {
            adapter.setRecords(RecordQueryUtils.getAllRecords());
            fillSimpleData(datas, labels, keyWeeks, entries, titles, kcals);
        } else {
            adapter.setRecords(RecordQueryUtils.getAllRecords());
            fillDayData(datas, labels, keyWeeks, entries, titles, kcals, units);
        }

        // Each fill method is paired with the setup method that reads the same lists; week and
        // month also pass daysCounts, which the day and overall paths leave empty.
        if(period == 1) {
            setupDayChart(barChart, labels, keyWeeks, entries, titles, kcals, units);
        } else if (period == 2){
            setupWeekChart(barChart, labels, keyWeeks, entries, titles, daysCounts, kcals, units);
        } else if (period == 3) {
            setupMonthChart(barChart, labels, keyWeeks, entries, titles, daysCounts, kcals, units);
        } else if (period == 4) {
            setupTotalChart(barChart, labels, keyWeeks, entries, titles, kcals);
        } else {
            setupDayChart(barChart, labels, keyWeeks, entries, titles, kcals, units);
        }

        BarDataSet set = new BarDataSet(entries, "");
        set.setColor(getResources().getColor(R.color.color_text));
        set.setBarSpacePercent(50f);
        set.setHighlightEnabled(true);
        set.setHighLightColor(getResources().getColor(R.color.color_text));
        set.setHighLightAlpha(255);

        // Zooms the X axis so that five bars fill the width: 30 labels give a scale of 30 / 5 = 6.
        int entrySize = labels.size();
        Matrix matrix = new Matrix();
        matrix.postScale((float)entrySize / 5f , 1f);
        barChart.getViewPortHandler().refresh(matrix, barChart, false);
        BarData data = new BarData(labels, set);
        data.setValueTextSize(0);
        barChart.animateXY(300, 300);
        // Scrolls to the last label, so the newest day, week or month is in view first.
        barChart.moveViewToX(labels.size() - 1);
        barChart.setData(data);

        // With fewer than five bars, widens the spacing and shows only those bars: 3 bars give a
        // bar space of 100 - 30 = 70 percent and a visible range of 3.
        if(entrySize < 5) {
            set.setBarSpacePercent(100 - entrySize * 10);
            barChart.setVisibleXRange(entrySize, entrySize);
        } else {
            barChart.setVisibleXRange(5, 5);
        }

        barChart.invalidate();
        barChart.notifyDataSetChanged();
    }

    /**
     * Creates a zero record for each date in the range, with its index as p_id, then copies
     * duration, circuits and kcal from the consolidated record whose date string matches exactly.
     * For example, a range of a, b, c with activity only on b gives zeros on a and c.
     */
    private void mergeDailyRecords(String[] dateRange, List<SMRecord> datas,
                                   List<SMRecord> consolidatedRecord, List<String> keyDates) {
        for (int i = 0; i < dateRange.length; i++) {
            SMRecord data = new SMRecord();
            data.setP_id(i + "");
            data.setDuringTime(0);
            data.setCurrentDay(dateRange[i]);
            data.setCircuits(0 + "");
            data.setKcal(0 + "");
            datas.add(data);
        }

        for (int i = 0; i < datas.size(); i++) {
            // The match is plain string equality, so dateRange and the normalized record dates
            // must use the same format.
            if(keyDates.contains(datas.get(i).getCurrentDay()) ) {
                int index = keyDates.indexOf(datas.get(i).getCurrentDay());
                SMRecord data = datas.get(i);
                data.setDuringTime(consolidatedRecord.get(index).getDuringTime());
                data.setCircuits(consolidatedRecord.get(index).getCircuits());
                data.setKcal(consolidatedRecord.get(index).getKcal());
                datas.set(i, data);
            }
        }
    }

    //generate monthly data
    private void fillMonthlyData(List<SMRecord> allDatas, ArrayList<String> labels,
                                 ArrayList<String> keyWeeks, ArrayList<BarEntry> entries, ArrayList<String> titles,
                                 ArrayList<Integer> daysCounts, ArrayList<String> kcalList, ArrayList<String> units) {
        List<String> monthsList = new ArrayList<>();
        List<String> fuzzyDatesList = new ArrayList<>();
        List<Long> weekProgramMinutesList = new ArrayList<>();
        List<String> weekProgramList = new ArrayList<>();
        List<Integer> daysCountsList = new ArrayList<>();
        List<String> kcalsList = new ArrayList<>();
        for (int i = 0; i < allDatas.size(); i++) {
            // Takes the year/month prefix of the date: yyyy/MM/dd gives yyyy/MM. A single-digit
            // month such as yyyy/M/dd gives yyyy/M/, whose trailing slash is then dropped. Each
            // date needs at least seven characters for the substring.
            String tempDate = allDatas.get(i).getCurrentDay().substring(0, 7);
            if (tempDate.charAt(tempDate.length() - 1) == '/') {
                tempDate = tempDate.substring(0, 6);
            }
            // The first day of a month seeds every list, counting as one active day only if its
            // duration is positive; later days of that month add into the same index.
            if (!monthsList.contains(tempDate)) {
                monthsList.add(tempDate);
                fuzzyDatesList.add(tempDate);
                weekProgramMinutesList.add(allDatas.get(i).getDuringTime());
                weekProgramList.add(allDatas.get(i).getCircuits());
                if (allDatas.get(i).getDuringTime() > 0) {
                    daysCountsList.add(1);
                } else {
                    daysCountsList.add(0);
                }
                kcalsList.add(allDatas.get(i).getKcal());
            } else {
                int index = monthsList.indexOf(tempDate);
                long totolTime = weekProgramMinutesList.get(index);
                totolTime += allDatas.get(i).getDuringTime();
                weekProgramMinutesList.set(index, totolTime);

                String circuits = weekProgramList.get(index);

                int totalCircuits = Integer.parseInt(circuits);
                totalCircuits += Integer.parseInt(allDatas.get(i).getCircuits());
                weekProgramList.set(index, totalCircuits + "");

                if (allDatas.get(i).getDuringTime() > 0) {
                    int totalDays = daysCountsList.get(index);
                    totalDays += 1;
                    daysCountsList.set(index, totalDays);
                }

                String kcals = kcalsList.get(index);
                int totalKcal = Integer.parseInt(kcals);
                totalKcal += Integer.parseInt(allDatas.get(i).getKcal());
                kcalsList.set(index, totalKcal + "");
            }
        }

        int monthSize = monthsList.size();

        // Emits one bar per month at x index i. labels and units both get the abbreviated month,
        // and keyWeeks gets the raw year/month key that setupMonthChart parses with the yyyy/MM
        // pattern.
        for (int i = 0; i < monthSize; i++) {
            labels.add(DateLocaleUtils.formatMonthAbbr(monthsList.get(i)));
            keyWeeks.add(fuzzyDatesList.get(i));
            BarEntry entry = new BarEntry(weekProgramMinutesList.get(i), i);
            entries.add(entry);
            titles.add(weekProgramList.get(i));
            daysCounts.add(daysCountsList.get(i));
            kcalList.add(kcalsList.get(i));
            units.add(DateLocaleUtils.formatMonthAbbr(monthsList.get(i)));
        }

        // Renames the newest bar to the "this month" string; this needs at least one month, or the
        // index is -1.
        labels.set(labels.size() - 1, getResources().getString(R.string.track_this_month));
        monthsList.clear();
        fuzzyDatesList.clear();
        weekProgramMinutesList.clear();
        weekProgramList.clear();
        daysCountsList.clear();
        daysCountsList.clear();
    }

    /**
     * Splits the daily series into calendar weeks and sums each week. It requires a non-empty
     * series, because it reads the first element before looping.
     */
    private void fillWeeklyData(List<SMRecord> allDatas, ArrayList<String> labels,
                                ArrayList<String> fuzzyKeys, ArrayList<BarEntry> entries,
                                ArrayList<String> titles, ArrayList<Integer> daysCounts,
                                ArrayList<String> kcals, ArrayList<String> units) {
        List<String> monthList = new ArrayList<>();
        List<String> fuzzyDatesList = new ArrayList<>();
        List<Long> weekProgramMinutesList = new ArrayList<>();
        List<String> weekProgramList = new ArrayList<>();
        List<Integer> daysCountsList = new ArrayList<>();
        List<String> kcalsList = new ArrayList<>();
        List<Integer> weekCountList = new ArrayList<>();

        //determine the number of days in each week
        String firstdate = allDatas.get(0).getCurrentDay();
        int daysOfWeek = 0;
        // Counts how many consecutive days fall in each week, comparing each day with the first
        // day of the current run. For example, 14 days starting mid-week might give [4, 7, 3]; the
        // counts always add up to the number of days.
        for(int i = 0; i < allDatas.size(); i++) {
            if (!DateLocaleUtils.isSameWeek(firstdate, allDatas.get(i).getCurrentDay())) {
                weekCountList.add(daysOfWeek);
                firstdate = allDatas.get(i).getCurrentDay();
                daysOfWeek = 1;
            } else {
                daysOfWeek++;
            }

            if(i == allDatas.size() - 1) {
                weekCountList.add(daysOfWeek);
            }
        }

        // prepare for calculating week data
        int index = 0;
        String beginDate = "";
        String endDate = "";

        // Walks the series with one running index, using the counts to know where each week ends.
        for(int i = 0; i < weekCountList.size(); i++) {
            int sumCircuits = 0;
            int sumDays = 0;
            long sumDuringTime = 0;
            int sumWeekKcals = 0;
            for(int j = 0; j < weekCountList.get(i); j++) {
                // The first week starts at its calendar week start, even when tracking began later
                // in that week; later weeks start at their first recorded day.
                if(j == 0) {
                    if(i != 0) {
                        beginDate = allDatas.get(index).getCurrentDay();
                    } else {
                        beginDate = DateLocaleUtils.getWeekStart(allDatas.get(index).getCurrentDay());
                    }
                }
                // The last week ends at its calendar week end, covering days still to come;
                // earlier weeks end at their last recorded day.
                if(j == weekCountList.get(i) - 1) {
                    if(i != weekCountList.size() - 1) {
                        endDate = allDatas.get(index).getCurrentDay();
                    } else {
                        endDate = DateLocaleUtils.getWeekEnd(allDatas.get(index).getCurrentDay());
                    }
                }

                sumDuringTime += allDatas.get(index).getDuringTime();

                sumCircuits += Integer.parseInt(allDatas.get(index).getCircuits());

                if (allDatas.get(index).getDuringTime() > 0) {
                    sumDays++;
                }

                sumWeekKcals += Integer.parseInt(allDatas.get(index).getKcal());

                index++;
            }
            // Stores the key as begin-end; setupWeekChart splits it on '-' to recover the start
            // date, so the date strings themselves must not contain '-'.
            monthList.add(DateLocaleUtils.formatDateRange(beginDate + "-" + endDate));
            fuzzyDatesList.add(beginDate + "-" + endDate);

            weekProgramMinutesList.add(sumDuringTime);
            weekProgramList.add(String.valueOf(sumCircuits));
            daysCountsList.add(sumDays);
            kcalsList.add(sumWeekKcals + "");

        }
        int weekSize = weekCountList.size();

        for (int i = 0; i < weekSize; i++) {
            labels.add(monthList.get(i));
            fuzzyKeys.add(fuzzyDatesList.get(i));
            BarEntry entry = new BarEntry(weekProgramMinutesList.get(i), i);
            entries.add(entry);
            titles.add(weekProgramList.get(i));
            daysCounts.add(daysCountsList.get(i));
            kcals.add(kcalsList.get(i));
            units.add(monthList.get(i));
        }

        // Renames the newest bar to the "this week" string; units keeps the formatted range, which
        // the overall text shows.
        labels.set(labels.size() - 1, getResources().getString(R.string.track_this_week));
        fuzzyDatesList.clear();
        monthList.clear();
        weekProgramMinutesList.clear();
        weekProgramList.clear();
        daysCountsList.clear();
        daysCountsList.clear();

    }


    /**
     * Collapses the raw records into one record per normalized date. Duration and kcal are summed,
     * and circuits go up by one for each further record on that day, on top of the first record's
     * own value. The record objects from loadRecords are modified and reused.
     */
    private void consolidateRecords(List<SMRecord> datas, List<String> keyDates) {

        ArrayList<SMRecord> records = loadRecords();
        bbase.log(records.size() + "<<<consolidateDatas()>>>");
        HashSet<String> dateSet = new HashSet<>();

        for (int i = 0; i < records.size(); i++) {
            if (!dateSet.contains(DateLocaleUtils.normalizeDate(records.get(i).getCurrentDay()))) {
                dateSet.add(DateLocaleUtils.normalizeDate(records.get(i).getCurrentDay()));
                SMRecord consolidateData = records.get(i);
                consolidateData.setCurrentDay(DateLocaleUtils.normalizeDate(records.get(i).getCurrentDay()));
                datas.add(consolidateData);
            } else {
                // Adds into the most recently added day, so records with the same date must come
                // one after another, for example sorted by date.
                SMRecord data = datas.get(datas.size() - 1);
                data.setDuringTime(data.getDuringTime() + records.get(i).getDuringTime());
                data.setCircuits("" + (Long.parseLong(data.getCircuits()) + 1));
                data.setKcal("" + (Long.parseLong(data.getKcal()) + Long.parseLong(records.get(i).getKcal())));

                datas.set(datas.size() - 1, data);
            }
        }

        // Lists the distinct normalized dates in first-seen order, which is the same order in
        // which the loop above adds consolidated records.
        for (int i = 0; i < records.size(); i++) {
            if (!keyDates.contains(DateLocaleUtils.normalizeDate(records.get(i).getCurrentDay()))) {
                keyDates.add(DateLocaleUtils.normalizeDate(records.get(i).getCurrentDay()));
            }
        }

    }

    /**
     * Emits one bar per day for the overall view, with no renamed last label and no unit list.
     */
    private void fillSimpleData(List<SMRecord> datas, ArrayList<String> labels,
                                ArrayList<String> keyDates, ArrayList<BarEntry> entries,
                                ArrayList<String> titles, ArrayList<String> kcals) {
        int dataSize = datas.size();

        for (int i = 0; i < dataSize; i++) {
            labels.add(DateLocaleUtils.formatYearStart(datas.get(i).getCurrentDay()));
            keyDates.add(datas.get(i).getCurrentDay());
            BarEntry entry = new BarEntry(datas.get(i).getDuringTime(), i);
            entries.add(entry);
            titles.add(datas.get(i).getCircuits());
            kcals.add(datas.get(i).getKcal());
        }
    }

    /**
     * Emits one bar per day. fullLables keeps the formatted date of every day, while the last
     * entry of labels is replaced with the "today" string, so the overall text still shows a real
     * date.
     */
    private void fillDayData(List<SMRecord> datas, ArrayList<String> labels,
                             ArrayList<String> keyDates, ArrayList<BarEntry> entries,
                             ArrayList<String> titles, ArrayList<String> kcals, ArrayList<String> fullLables) {
        final int dataSize = datas.size();

        for (int i = 0; i < dataSize; i++) {
            labels.add(DateLocaleUtils.formatYearStart(datas.get(i).getCurrentDay()));
            keyDates.add(datas.get(i).getCurrentDay());
            BarEntry entry = new BarEntry(datas.get(i).getDuringTime(), i);
            entries.add(entry);
            titles.add(datas.get(i).getCircuits());
            kcals.add(datas.get(i).getKcal());
            fullLables.add(DateLocaleUtils.formatYearStart(datas.get(i).getCurrentDay()));
        }

        // Needs at least one day; an empty series would index -1.
        labels.set(labels.size() - 1, getResources().getString(R.string.track_this_day));
    }

    //single-day statistics
    private void setupDayChart(BarChart barChart, ArrayList<String> labels, ArrayList<String> datesList, ArrayList<BarEntry> entries,
                               ArrayList<String> circuitsList, ArrayList<String> kcalsList, ArrayList<String> fullLables) {
        int dataListSize = labels.size();

        String currentValue = String.valueOf((int) Math.floor(entries.get(dataListSize - 1).getVal()));
        String currentIntValue = circuitsList.get(dataListSize - 1);
        String currentKcalValue = kcalsList.get(dataListSize - 1);
        String currentDate = fullLables.get(dataListSize - 1);
        valueText.setText(currentValue);
        titleText.setText(currentIntValue);
        dayCountText.setText("");
        unitText.setText("");
        kcalText.setText(currentKcalValue);
        overallText.setText(DateLocaleUtils.formatLocalizedDate(currentDate));

        final HashMap<BarEntry, String> map = new HashMap<>();
        final HashMap<BarEntry, String> dayMap = new HashMap<>();
        final HashMap<BarEntry, String> kcalMap = new HashMap<>();
        final HashMap<BarEntry, String> dateMap = new HashMap<>();
        final HashMap<BarEntry, String> fullDateMap = new HashMap<>();
        for (int i = 0; i < entries.size(); i++) {
            map.put(entries.get(i), circuitsList.get(i));
            dayMap.put(entries.get(i), kcalsList.get(i));
            kcalMap.put(entries.get(i), labels.get(i));
            dateMap.put(entries.get(i), datesList.get(i));
            fullDateMap.put(entries.get(i), fullLables.get(i));
        }

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                String currentValue = String.valueOf((int) Math.floor(e.getVal()));
                String currentIntValue = map.get(e);
                String currentDayValue = dayMap.get(e);
                String currentDate = fullDateMap.get(e);
                valueText.setText(currentValue);
                titleText.setText(currentIntValue);
                dayCountText.setText("");
                kcalText.setText(currentDayValue);
                unitText.setText("");

                String currentDate1 = dateMap.get(e);
                adapter.setRecords(RecordQueryUtils.getRecordsOfDay(currentDate1));
                overallText.setText(DateLocaleUtils.formatLocalizedDate(currentDate));
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Shows the newest week, including its active-day count and the formatted range as the overall
     * text. It keeps maps from each entry to its circuits, days, kcal, formatted range and raw
     * begin-end key.
     */
    private void setupWeekChart(BarChart barChart, ArrayList<String> labels, ArrayList<String> datesList, ArrayList<BarEntry> entries,
                                ArrayList<String> circuitsList, ArrayList<Integer> daysList,
                                ArrayList<String> kcalsList, ArrayList<String> unitList) {
        int dataListSize = labels.size();
        String currentValue = String.valueOf((int) Math.floor(entries.get(dataListSize - 1).getVal()));
        String currentIntValue = circuitsList.get(dataListSize - 1);
        String currentDayValue = String.valueOf(daysList.get(dataListSize - 1));
        String currentKcalValue = kcalsList.get(dataListSize - 1);
        String beginWeek = unitList.get(dataListSize - 1);
        valueText.setText(currentValue);
        titleText.setText(currentIntValue);
        dayCountText.setText(currentDayValue);
        kcalText.setText(currentKcalValue);
        unitText.setText(getResources().getString(R.string.track_unit_days));
        overallText.setText(beginWeek);


        final HashMap<BarEntry, String> kcalMap = new HashMap<>();
        final HashMap<BarEntry, String> dateMap = new HashMap<>();
        final HashMap<BarEntry, String> map = new HashMap<>();
        final HashMap<BarEntry, Integer> dayMap = new HashMap<>();
        final HashMap<BarEntry, String> kcalsMap = new HashMap<>();
        final HashMap<BarEntry, String> unitMap = new HashMap<>();
        for (int i = 0; i < entries.size(); i++) {
            kcalMap.put(entries.get(i), labels.get(i));
            dateMap.put(entries.get(i), datesList.get(i));
            map.put(entries.get(i), circuitsList.get(i));
            dayMap.put(entries.get(i), daysList.get(i));
            kcalsMap.put(entries.get(i), kcalsList.get(i));
            unitMap.put(entries.get(i), unitList.get(i));
        }

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                String currentValue = String.valueOf((int) Math.floor(e.getVal()));
                String currentIntValue = map.get(e);
                String currentDayValue = String.valueOf(dayMap.get(e));
                String currentKcalValue = kcalsMap.get(e);
                String currentDate = unitMap.get(e);
                valueText.setText(currentValue);
                titleText.setText(currentIntValue);
                dayCountText.setText(currentDayValue);
                kcalText.setText(currentKcalValue);
                overallText.setText(currentDate);

                // Parses the part before the first '-' with the shared record date format and
                // lists that week's records. A parse failure is printed and leaves the list as it
                // was.
                String currentDate1 = dateMap.get(e);
                if (!TextUtils.isEmpty(currentDate1)) {
                    String[] tempDate = currentDate1.split("-");
                    if (tempDate != null && tempDate.length > 0) {
                        DateFormat format = RecordQueryUtils.getDateFormat();
                        try {
                            Date date = format.parse(tempDate[0]);
                            adapter.setRecords(RecordQueryUtils.getRecordsOfWeek(date.getTime()));
                        } catch (Exception exception) {
                            ThrowableExtension.printStackTrace(exception);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Shows the newest month: the overall text is formatMonthDay applied to the abbreviated month
     * name, and each entry maps to the same kinds of values as in the week view.
     */
    private void setupMonthChart(BarChart barChart, ArrayList<String> labels, ArrayList<String> datesList, ArrayList<BarEntry> entries,
                                 ArrayList<String> circuitsList, ArrayList<Integer> daysList,
                                 ArrayList<String> kcalslist, ArrayList<String> fullLabels) {
        int dataListSize = labels.size();

        int currentValue = (int) Math.floor(entries.get(labels.size() - 1).getVal());
        valueText.setText(String.valueOf(currentValue));
        titleText.setText(circuitsList.get(labels.size() - 1));
        dayCountText.setText(String.valueOf(daysList.get(labels.size() - 1)));
        kcalText.setText(kcalslist.get(labels.size() - 1));
        unitText.setText(getResources().getString(R.string.track_unit_days));
        String thisMonth = fullLabels.get(dataListSize - 1);
        overallText.setText(DateLocaleUtils.formatMonthDay(thisMonth));

        final HashMap<BarEntry, String> kcalMap = new HashMap<>();
        final HashMap<BarEntry, String> dateMap = new HashMap<>();
        final HashMap<BarEntry, String> map = new HashMap<>();
        final HashMap<BarEntry, Integer> dayMap = new HashMap<>();
        final HashMap<BarEntry, String> unitMap = new HashMap<>();
        final HashMap<BarEntry, String> kcalsMap = new HashMap<>();
        for (int i = 0; i < entries.size(); i++) {
            kcalMap.put(entries.get(i), labels.get(i));
            dateMap.put(entries.get(i), datesList.get(i));
            map.put(entries.get(i), circuitsList.get(i));
            dayMap.put(entries.get(i), daysList.get(i));
            kcalsMap.put(entries.get(i), kcalslist.get(i));
            unitMap.put(entries.get(i), fullLabels.get(i));
        }

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                String currentValue = String.valueOf((int) Math.floor(e.getVal()));
                String currentIntValue = map.get(e);
                String currentDayValue = String.valueOf(dayMap.get(e));
                String currentKcalValue = kcalsMap.get(e);
                String currentDate = DateLocaleUtils.formatMonthDay(unitMap.get(e));
                valueText.setText(currentValue);
                titleText.setText(currentIntValue);
                dayCountText.setText(currentDayValue);
                kcalText.setText(currentKcalValue);
                overallText.setText(currentDate);

                String currentDate1 = dateMap.get(e);
                // Parses the raw year/month key; a single-digit month such as yyyy/M also parses,
                // because SimpleDateFormat does not require the padded width when parsing numbers.
                // On failure the list keeps its records.
                DateFormat format = new SimpleDateFormat("yyyy/MM");
                try {
                    Date date = format.parse(currentDate1);
                    adapter.setRecords(RecordQueryUtils.getRecordsOfMonth(date.getTime()));
                } catch (Exception exception) {
                    ThrowableExtension.printStackTrace(exception);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Summarizes the whole history instead of one bar: it counts days with a positive duration and
     * adds duration, circuits and kcal over all entries.
     */
    private void setupTotalChart(BarChart barChart, ArrayList<String> labels,
                                 ArrayList<String> datesList, ArrayList<BarEntry> entries,
                                 ArrayList<String> circuitsList, ArrayList<String> kcalsList) {
        int dataListSize = labels.size();

        int dayCount = 0;
        for(int i = 0; i < entries.size(); i++) {
            if(entries.get(i).getVal() > 0) {
                dayCount++;
            }
        }
        long totalDruringTime = 0;
        long totalCircuits = 0;
        long totalKcal = 0;
        for(int i = 0; i < dataListSize; i++) {
            // The compound assignment casts to long after each addition, so fractions are dropped
            // step by step: 1.5 then 1.5 gives 1, then 2.
            totalDruringTime += entries.get(i).getVal();
            totalCircuits += Long.parseLong(circuitsList.get(i));
            totalKcal += Long.parseLong(kcalsList.get(i));
        }

        int currentValue = (int) Math.floor(totalDruringTime);
        valueText.setText(String.valueOf(currentValue));
        titleText.setText(String.valueOf(totalCircuits));
        dayCountText.setText(String.valueOf(dayCount));
        kcalText.setText(String.valueOf(totalKcal));
        unitText.setText(getResources().getString(R.string.track_unit_days));
        overallText.setText(getResources().getString(R.string.track_overall));

        // Tapping a bar does not change the totals; the listener writes the current text back
        // unchanged, reloads every record into the list and resets the unit text.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                CharSequence currentValue = valueText.getText();
                CharSequence currentIntValue = titleText.getText();
                CharSequence currentDayValue = dayCountText.getText();
                CharSequence currentKcalValue = kcalText.getText();

                valueText.setText(currentValue);
                titleText.setText(currentIntValue);
                dayCountText.setText(currentDayValue);
                kcalText.setText(currentKcalValue);

                ArrayList<SMRecord> records = RecordQueryUtils.getAllRecords();
                adapter.setRecords(records);

                unitText.setText(getResources().getString(R.string.track_unit_days));
            }

            @Override
            public void onNothingSelected() {}
        });
    }


    /**
     * Styles the bar chart once per findViews: no scaling, values not drawn above bars, both Y
     * axes hidden with the bars starting at zero, bottom X labels for every index, and no legend.
     * The fixed pixel offsets (5 left, 80 top, 5 right, 120 bottom) leave room above and below the
     * bars.
     */
    private void setupBarChart() {
        barChart.setOnChartGestureListener(this);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setScaleEnabled(false);
        barChart.setNoDataText(null);
        barChart.setViewPortOffsets(5f, 80f, 5f, 120f);
        barChart.setDescription("");
        barChart.setTouchEnabled(true);
        barChart.setDrawValueAboveBar(false);
        barChart.setMaxVisibleValueCount(20);
        XAxis xAxis2 = barChart.getXAxis();
        xAxis2.setDrawGridLines(false);
        YAxis yAxis = barChart.getAxisRight();
        yAxis.setEnabled(false);
        YAxis yAxis2 = barChart.getAxisLeft();


        yAxis2.setEnabled(false);
        yAxis2.setAxisMinValue(0);
        yAxis2.setSpaceTop(0);
        yAxis.setSpaceBottom(0);

        barChart.setDrawGridBackground(false);
        XAxis xAxis1 = barChart.getXAxis();
        xAxis1.setTextSize(14f);
        xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis1.setTextColor(Color.rgb(179, 179, 179));

        xAxis1.setLabelsToSkip(0);
        xAxis1.setTypeface(Typeface.SANS_SERIF);
        xAxis1.setDrawAxisLine(false);
        Legend l = barChart.getLegend();

        l.setEnabled(false);

    }

    /**
     * Routes the share button and the four period buttons to onClick; it has to run after
     * findViews, which assigns those fields.
     */
    private void bindClickListeners() {
        shareButton.setOnClickListener(this);
        dayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        totalButton.setOnClickListener(this);

    }

    /**
     * Restores all four period buttons to the unselected grey look; each select method then
     * highlights a single button.
     */
    private void resetPeriodButtons() {
        dayButton.setTextColor(Color.rgb(215, 215, 215));
        dayButton.setBackgroundResource(R.drawable.button_2radius_not_selected);
        weekButton.setTextColor(Color.rgb(215, 215, 215));
        weekButton.setBackgroundResource(R.drawable.button_2radius_not_selected);
        monthButton.setTextColor(Color.rgb(215, 215, 215));
        monthButton.setBackgroundResource(R.drawable.button_2radius_not_selected);
        totalButton.setTextColor(Color.rgb(215, 215, 215));
        totalButton.setBackgroundResource(R.drawable.button_2radius_not_selected);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_imagebutton:
                bbase.usage().record("Track_Share_Click", AnalyticsParams.getCommonParams());
                shareTrack();
                break;
            case R.id.day_button:
                bbase.usage().record("Track_State_Day_Click", AnalyticsParams.getCommonParams());
                selectDayPeriod();
                break;
            case R.id.week_button:
                bbase.usage().record("Track_State_Week_Click", AnalyticsParams.getCommonParams());
                selectWeekPeriod();
                break;
            case R.id.month_button:
                bbase.usage().record("Track_State_Month_Click", AnalyticsParams.getCommonParams());
                selectMonthPeriod();
                break;
            case R.id.total_button:
                bbase.usage().record("Track_State_Total_Click", AnalyticsParams.getCommonParams());
                selectTotalPeriod();
                break;
        }

    }

    /**
     * Opens the share screen with the text currently shown in the summary fields, so it shares
     * whatever the last period load or bar tap wrote. The flags tell the receiver whether the
     * period is overall (4) or day (1).
     */
    private void shareTrack() {
        rippleShare.stopRippleAnimation();
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        intent.setClass(getActivity(), ShareDetailActivity.class);
        bundle.putString("PROGRAM_NAME", overallText.getText().toString());

        bundle.putString("PROGRAM_COUNTS", valueText.getText().toString());
        bundle.putString("PROGRAM_TIMES", valueText.getText().toString() + " " + getString(R.string.min));
        bundle.putString("PROGRAM_EXERCISES", titleText.getText().toString());
        bundle.putString("PROGRAM_CIRCUITS", titleText.getText().toString());


        bundle.putString("PROGRAM_KCAL", kcalText.getText().toString());
        bundle.putString("PROGRAM_DAY", dayCountText.getText().toString());
        bundle.putBoolean("NEEDS_SHOW_TOTAL", period == 4);
        bundle.putBoolean("NEEDS_SHOW_DAY", period == 1);


        bundle.putInt("PROGRAM_SHARE_TYPE", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each select method resets the buttons, highlights its own and reloads the chart for its
     * period number: day 1, week 2, month 3, overall 4.
     */
    private void selectDayPeriod() {
        resetPeriodButtons();
        dayButton.setTextColor(Color.WHITE);
        dayButton.setBackgroundResource(R.drawable.button_2radius_selected);
        loadChartData(1);
    }

    private void selectWeekPeriod() {
        resetPeriodButtons();
        weekButton.setTextColor(Color.WHITE);
        weekButton.setBackgroundResource(R.drawable.button_2radius_selected);
        loadChartData(2);
    }

    private void selectMonthPeriod() {
        resetPeriodButtons();
        monthButton.setTextColor(Color.WHITE);
        monthButton.setBackgroundResource(R.drawable.button_2radius_selected);
        loadChartData(3);
    }

    private void selectTotalPeriod() {
        resetPeriodButtons();
        totalButton.setTextColor(Color.WHITE);
        totalButton.setBackgroundResource(R.drawable.button_2radius_selected);
        loadChartData(4);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * Builds text such as a month name followed by the day of the month; Calendar months start at
     * zero, so one is added to get 1 to 12 for getMonthName.
     */
    public String getTodayDateText() {
        Calendar c = Calendar.getInstance();
        c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        month += 1;
        int day = c.get(Calendar.DATE);
        String str = "" + DateLocaleUtils.getMonthName(month);
        return str + " " + day;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles taps on the BMI chart only, centering on the tapped point along the axis of its data
     * set over 500 ms; the data set index is 0 for BMI and 1 for weight, in the order fillBmiChart
     * adds them.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        bmiChart.centerViewToAnimated(e.getXIndex(), e.getVal(), ((LineData)bmiChart.getData()).getDataSetByIndex(dataSetIndex).getAxisDependency(), 500);
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Builds the BMI chart data from the recent list: one MM/dd label per entry from its selected
     * time, a weight set in kilograms on the right axis and a BMI set on the left.
     */
    private void fillBmiChart() {
        ArrayList<SMBMI> dataList = getBmiList();
        ArrayList<String> xValues = new ArrayList<String>();
        int dataCount = dataList.size();

        SimpleDateFormat format = new SimpleDateFormat("MM/dd");
        Date curDate = new Date();
        for (int i = 0; i < dataCount; i++) {
            SMBMI data = dataList.get(i);
            curDate.setTime(data.getSelectTime());
            xValues.add(format.format(curDate));
        }

        ArrayList<Entry> yMaleWeight = new ArrayList<Entry>();
        for (int i = 0; i < dataCount; i++) {
            SMBMI data = dataList.get(i);
            // Entries with a zero BMI are left out of both sets but keep their index i, so every
            // point stays above its own date label.
            if (data.getBmi() != 0) {
                if (data.isKG()) {
                    yMaleWeight.add(new Entry(data.weight_kg, i));
                }
                else {
                    yMaleWeight.add(new Entry(UnitConverter.poundToKg(data.getWeight_lb()), i));
                }
            }
        }

        LineDataSet setComp1 = new LineDataSet(yMaleWeight, "Weight Set");
        setComp1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        setComp1.setColor(getActivity().getResources().getColor(R.color.weight_color));
        setComp1.setCircleColor(getActivity().getResources().getColor(R.color.weight_color));
        setComp1.setLineWidth(2f);
        setComp1.setCircleRadius(3f);
        setComp1.setFillAlpha(65);
        setComp1.setFillColor(getActivity().getResources().getColor(R.color.weight_color));
        setComp1.setHighLightColor(0);
        setComp1.setDrawCircleHole(false);

        ArrayList<Entry> yFemaleBmi = new ArrayList<Entry>();
        for (int i = 0; i < dataCount; i++) {
            SMBMI data = dataList.get(i);
            if (data.getBmi() != 0) {
                yFemaleBmi.add(new Entry(data.getBmi(), i));
            }

        }

        LineDataSet setComp2 = new LineDataSet(yFemaleBmi, "BMI Set");
        setComp2.setAxisDependency(YAxis.AxisDependency.LEFT);
        setComp2.setColor(getActivity().getResources().getColor(R.color.bmi_color));
        setComp2.setCircleColor(getActivity().getResources().getColor(R.color.bmi_color));
        setComp2.setLineWidth(2f);
        setComp2.setCircleRadius(3f);
        setComp2.setFillAlpha(65);
        setComp2.setFillColor(getActivity().getResources().getColor(R.color.bmi_color));
        setComp2.setDrawCircleHole(false);
        setComp2.setHighLightColor(0);

        // BMI is added first and weight second; onValueSelected looks up the axis by this index.
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(setComp2);
        dataSets.add(setComp1);

        LineData data = new LineData(xValues, dataSets);
        // Transparent value text keeps the numbers from being drawn next to each point.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setValueTextSize(9f);

        bmiChart.setData(data);

    }

    /**
     * Returns an empty list instead of null, so callers can loop and take the size without
     * checking.
     */
    private ArrayList<SMBMI> getBmiList() {
        ArrayList<SMBMI> dataList = bmiRepository.queryRecent(System.currentTimeMillis(), 1);
        if (dataList == null) {
            return new ArrayList<>();
        }

        return dataList;
    }

    /**
     * Returns the repository's countSince result for the current time; setupBmiChart uses it to
     * set the zoom and the scroll position.
     */
    private long getFirstRecordTime() {
        return bmiRepository.countSince(System.currentTimeMillis());
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, and only while the fragment is
     * registered, between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumStateChangeEvent(BoolState event) {

        if (isAdded() && !getActivity().isFinishing() && adContainer == null) {
        }
    }
}
