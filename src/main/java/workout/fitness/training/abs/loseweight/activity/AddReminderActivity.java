/*
 * Screen for creating or editing one workout reminder. It takes a reminder from the intent, or
 * builds a new one with defaults. The reminder's program is chosen from a popup menu of courses,
 * its time from a time picker, and its weekdays through the list adapter. The shared reminder
 * object carries these choices to the save button, which writes it to the database and reschedules
 * its alarm if it is open. onCreate's order matters: views are bound before initData fills them,
 * and initData creates the reminder before initListView hands it to the adapter.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltedex.business.bbase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.adapter.WeekdayAdapter;
import workout.fitness.training.abs.loseweight.alarm.AlarmHelper;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMReminder;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMBaseActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;
import workout.fitness.training.abs.loseweight.ui.SMListView;

public class AddReminderActivity extends SMBaseActivity
{
	private TextView timeView;
	private LinearLayout timeLayout;
	private LinearLayout labelLayout;
	private TextView programView;

	private Button deleteButton;
	private Calendar calendar;
	private SimpleDateFormat timeFormat;
	private SMListView listView;
	private WeekdayAdapter adapter;

	/**
	 * Single reminder instance edited by every control here; the weekday adapter gets this same
	 * object, and save reads its day flags from it.
	 */
	private SMReminder reminder;
	/**
	 * True only when the intent carried no "reminder" extra, so the screen is creating rather than
	 * editing.
	 */
	boolean isNewReminder = false;
	/**
	 * Set only on the new-reminder path, from the intent or the first course.
	 */
	private String programId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initTitleBar();
		// Must run before initData, which writes into these views and attaches their listeners.
		bindViews();
		initData();
		initListView();
		initTimePicker();
		initTitleBar();
	}

	@Override
	protected int getLayoutResId()
	{
		return  R.layout.add_reminder_new;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		bbase.usage().record("Reminder_Activity_PV", AnalyticsParams.getCommonParams());
	}

	private void initTitleBar()
	{
		getTitleView().setTitle(R.string.reminder);
		getTitleView().setLeftBtnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				bbase.usage().record("Reminder_Back_Click", AnalyticsParams.getCommonParams());
				finish();
			}
		});

		getTitleView().setRightBtnStyle(SMTitleView.ActionButtonStyle.TEXT);
		getTitleView().setRightBtnText(R.string.save);
		getTitleView().setRightBtnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				bbase.usage().record("Reminder_OK_Click", AnalyticsParams.getCommonParams());
				//保存修改，然后启动闹钟

				if (!reminder.isSun() && !reminder.isMon() && !reminder.isTues() && !reminder.isWed()
						&& !reminder.isThur() && !reminder.isFri() && !reminder.isSat())
				{
					showSelectDayAlert();
				}
				else
				{
					// Each selected day records its own analytics event, so a Mon+Wed reminder
					// records two.
					if (reminder.isSun())
					{
						bbase.usage().record("Reminder_Sun", AnalyticsParams.getCommonParams());
					}
					if (reminder.isMon())
					{
						bbase.usage().record("Reminder_Mon", AnalyticsParams.getCommonParams());
					}
					if (reminder.isTues())
					{
						bbase.usage().record("Reminder_Tues", AnalyticsParams.getCommonParams());
					}
					if (reminder.isWed())
					{
						bbase.usage().record("Reminder_Wed", AnalyticsParams.getCommonParams());
					}
					if (reminder.isThur())
					{
						bbase.usage().record("Reminder_Thur", AnalyticsParams.getCommonParams());
					}
					if (reminder.isFri())
					{
						bbase.usage().record("Reminder_Fri", AnalyticsParams.getCommonParams());
					}
					if (reminder.isSat())
					{
						bbase.usage().record("Reminder_Sat", AnalyticsParams.getCommonParams());
					}
					SMReminder seleRe;
					// A zero update time and zero _id mark a reminder never stored. After
					// inserting it, the newest row for the same p_id (highest _id, limit 1) is
					// read back so the alarm uses the stored row and its _id.
					if (reminder.getUpdateTime() == 0 && reminder.get_id() == 0)
					{
						SMDataHelper.getInstance().getDb().save(reminder);
						QueryBuilder qb = new QueryBuilder(SMReminder.class)
								.whereEquals("p_id", reminder.getP_id()).appendOrderDescBy("_id").limit(0, 1);
						List<SMReminder> rs = SMDataHelper.getInstance().getDb().query(qb);
						seleRe = rs.get(0);
					}
					else
					{
						// An existing reminder gets a fresh update time before it is saved in
						// place.
						reminder.setUpdateTime(System.currentTimeMillis());
						SMDataHelper.getInstance().getDb().save(reminder);
						seleRe = reminder;
					}

					bbase.log(seleRe.getP_id() + "_" + seleRe.get_id());
					// Only open reminders are scheduled; the old alarm is cancelled first, so
					// editing the time replaces the earlier alarm.
					if (null != seleRe && seleRe.isOpen())
					{
						AlarmHelper.cancelAlarm(AddReminderActivity.this, seleRe);
						AlarmHelper.setAlarm(AddReminderActivity.this, seleRe);
					}
					finish();
				}
			}
		});
	}

	/**
	 * Shown when saving with no weekday selected; the OK button only dismisses the dialog.
	 */
	private void showSelectDayAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.alert_select_day));
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{

			}
		});
		builder.show();
	}

	private void bindViews()
	{
		timeView = (TextView) findViewById(R.id.reminder_time);
		programView = (TextView) findViewById(R.id.reminder_program);
		deleteButton = (Button) findViewById(R.id.reminder_delete_btn);
		timeLayout = (LinearLayout) findViewById(R.id.reminder_time_con);
		labelLayout = (LinearLayout) findViewById(R.id.reminder_label);
	}

	private void initData()
	{
		// 24-hour format, so 7:05 pm shows as "19:05".
		timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		try
		{
			reminder = (SMReminder) getIntent().getSerializableExtra("reminder");
			// A missing extra means a new reminder, which starts as a blank SMReminder.
			isNewReminder = (null == reminder);
			if (null == reminder)
			{
				reminder = new SMReminder();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		final List<HiCourse> courses = LogicFactory.createCourseConfigLogic().getCourses();
		// Without any course the screen cannot pick a program, so it shows an error toast and
		// closes before any listener is attached.
		if (null == courses || courses.size()<1){
			showToast(R.string.hi_failed);
			finish();
			return;
		}
		if (isNewReminder)
		{
			programId = getIntent().getStringExtra("CURRENT_PROGRAM");
			// A null or empty CURRENT_PROGRAM extra falls back to the first configured course.
			if (TextUtils.isEmpty(programId))
			    programId = courses.get(0).getCourseId();
			reminder.setP_id(programId);
			String name = "";
			// If the name lookup throws, the program label is left blank rather than stopping the
			// screen.
			try {
				name = SMDataHelper.getSMName(reminder.getP_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			programView.setText(name);
			timeView.setText(timeFormat.format(System.currentTimeMillis()));
			// New reminders default to open, repeating, and a notice time of now.
			reminder.setOpen(true);
			reminder.setCreateTime(System.currentTimeMillis());
			reminder.setNoticeTime(System.currentTimeMillis());
			reminder.setRepeat(true);
		}
		else
		{
			try
			{
				programView.setText(SMDataHelper.getSMName(reminder.getP_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			timeView.setText(timeFormat.format(reminder.getNoticeTime()));
			// Delete is offered only when editing; it removes the stored row and closes the
			// screen.
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					bbase.usage().record("Reminder_Delete_Click", AnalyticsParams.getCommonParams());
					SMDataHelper.getInstance().getDb().delete(reminder);
					finish();
				}
			});
		}
		labelLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bbase.usage().record("Reminder_Label_Click", AnalyticsParams.getCommonParams());
				PopupMenu popup = new PopupMenu(getActivity(), findViewById(R.id.view_anchor));

				Menu menu = popup.getMenu();

				// k serves as both the item id and the order, so each id equals the course's index
				// in courses. For example, the third course gets id 2, which onMenuItemClick uses
				// to look the course up again.
				int k = 0;
				for (final HiCourse hiCourse : courses)
				{
					String name = "";
					try
					{
						name = SMDataHelper.getSMName(hiCourse.get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					menu.add(0, k, k, name);
					k++;
				}
				
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem menuItem)
					{
						bbase.log(menuItem.toString());
						// The label shows the chosen menu title, and the reminder's p_id becomes
						// that course's id; nothing is saved until the save button is pressed.
						programView.setText(menuItem.toString());
						reminder.setP_id(courses.get(menuItem.getItemId()).getCourseId ());
						return false;
					}
				});
				
				popup.show();
			}
		});
	}

	private void initTimePicker()
	{
		// Captured once here, so the picker always opens at the time this screen was set up.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		timeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				bbase.usage().record("Reminder_Time_Click", AnalyticsParams.getCommonParams());
				new TimePickerDialog(view.getContext(), new TimePickerDialog.OnTimeSetListener()
				{
					@Override
					public void onTimeSet(TimePicker timePicker, int i, int i2)
					{
						// The notice time is today's date with the picked hour and minute and
						// seconds set to 0. For example, picking 7 and 30 gives 07:30:00 today.
						Calendar ca = Calendar.getInstance();
						ca.set(Calendar.HOUR_OF_DAY, i);
						ca.set(Calendar.MINUTE, i2);
						ca.set(Calendar.SECOND, 0);
						timeView.setText(timeFormat.format(ca.getTime()));
						reminder.setNoticeTime(ca.getTime().getTime());
						// Only the picked hour is sent with this event.
						bbase.usage().record("reminder_time_set_success", i);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		});
	}

	private void initListView()
	{
		listView = (SMListView) findViewById(R.id.list);
		listView.setFocusable(false);
		// Passing the activity's reminder lets the weekday list read and set the same day flags
		// the save button checks.
		adapter = new WeekdayAdapter(this, reminder);
		listView.setAdapter(adapter);
	}
}
