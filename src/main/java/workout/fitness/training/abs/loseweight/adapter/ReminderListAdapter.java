/*
 * Binds each SMReminder to a row that shows its time, its repeat days and an on/off switch.
 * Toggling the switch saves the reminder to the database and then sets or cancels its alarm. The
 * list lives in this adapter's own field, is read through the overridden getCount and getItem, and
 * is replaced as a whole by setReminders.
 */
package workout.fitness.training.abs.loseweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.alarm.AlarmHelper;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMReminder;

/**
 * 设置页的提醒列表：时间、重复的星期、开关
 */
public class ReminderListAdapter extends ArrayAdapter<SMReminder> {
    private final int resource;
    private final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private List<SMReminder> reminders;

    public ReminderListAdapter(Context context, int resource, List<SMReminder> reminders) {
        // The superclass gets no list; rows come only from the reminders field.
        super(context, resource);
        this.resource = resource;
        setReminders(reminders);
    }

    public void setReminders(List<SMReminder> reminders) {
        // A null list becomes an empty one, so getCount never sees null.
        this.reminders = reminders != null ? reminders : new ArrayList<SMReminder>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reminders.size();
    }

    @Override
    public SMReminder getItem(int position) {
        return reminders.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and otherwise inflates the layout passed to
        // the constructor.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        final SMReminder reminder = getItem(position);
        ((TextView) view.findViewById(R.id.tv_reminder_time)).setText(timeFormat.format(new Date(reminder.getNoticeTime())));
        ((TextView) view.findViewById(R.id.tv_reminder_days)).setText(getDaysText(reminder));
        CompoundButton openSwitch = (CompoundButton) view.findViewById(R.id.switch_reminder);
        // Clearing the listener first stops setChecked on a recycled row from firing the previous
        // reminder's listener, which would save or reschedule the wrong reminder.
        openSwitch.setOnCheckedChangeListener(null);
        openSwitch.setChecked(reminder.isOpen());
        openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reminder.setOpen(isChecked);
                reminder.setUpdateTime(System.currentTimeMillis());
                // The new state and update time are saved first. Then the alarm is set when the
                // switch turns on or cancelled when it turns off, so the stored state and the
                // alarm stay in step.
                SMDataHelper.getInstance().getDb().save(reminder);
                if (isChecked) {
                    AlarmHelper.setAlarm(getContext(), reminder);
                } else {
                    AlarmHelper.cancelAlarm(getContext(), reminder);
                }
            }
        });
        return view;
    }

    private String getDaysText(SMReminder reminder) {
        String[] names = getContext().getResources().getStringArray(R.array.weekday_short_names);
        // The Sunday-to-Saturday order must match the order of R.array.weekday_short_names, which
        // needs at least seven entries.
        boolean[] days = {reminder.isSun(), reminder.isMon(), reminder.isTues(), reminder.isWed(),
                reminder.isThur(), reminder.isFri(), reminder.isSat()};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                // A separator goes only between selected names, so Monday and Wednesday give "Mon,
                // Wed" with those short names. When no day is selected, the result is "".
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(names[i]);
            }
        }
        return builder.toString();
    }
}
