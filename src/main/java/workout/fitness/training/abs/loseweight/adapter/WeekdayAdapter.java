/*
 * Lists the weekday names with a checkbox each, and changes the given SMReminder's day flags in
 * place when a row is tapped. isDaySelected and setDaySelected map row positions to days, 0 for
 * Sunday through 6 for Saturday. Saving the reminder is left to the caller.
 */
package workout.fitness.training.abs.loseweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.model.SMReminder;

/**
 * 提醒编辑页的星期列表：勾选哪几天重复
 */
public class WeekdayAdapter extends BaseAdapter {
    private final Context context;
    private final SMReminder reminder;
    private final String[] dayNames;

    public WeekdayAdapter(Context context, SMReminder reminder) {
        this.context = context;
        this.reminder = reminder;
        // The array must start on Sunday to match the position mapping below, and its length sets
        // the row count.
        this.dayNames = context.getResources().getStringArray(R.array.weekday_names);
    }

    @Override
    public int getCount() {
        return dayNames.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_weekday, parent, false);
        ((TextView) view.findViewById(R.id.tv_weekday)).setText(dayNames[position]);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_weekday);
        // The checkbox state is taken from the reminder on each bind, so recycled rows show the
        // right day.
        checkBox.setChecked(isDaySelected(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current flag from the reminder rather than the checkbox, then writes
                // the flipped value to both. For example, tapping an unchecked Monday row sets
                // isMon to true and checks the box.
                boolean selected = !isDaySelected(position);
                setDaySelected(position, selected);
                checkBox.setChecked(selected);
            }
        });
        return view;
    }

    // 0: 周日 ... 6: 周六
    private boolean isDaySelected(int day) {
        switch (day) {
            case 0: return reminder.isSun();
            case 1: return reminder.isMon();
            case 2: return reminder.isTues();
            case 3: return reminder.isWed();
            case 4: return reminder.isThur();
            case 5: return reminder.isFri();
            // Any position of 6 or above maps to Saturday.
            default: return reminder.isSat();
        }
    }

    private void setDaySelected(int day, boolean selected) {
        switch (day) {
            case 0: reminder.setSun(selected); break;
            case 1: reminder.setMon(selected); break;
            case 2: reminder.setTues(selected); break;
            case 3: reminder.setWed(selected); break;
            case 4: reminder.setThur(selected); break;
            case 5: reminder.setFri(selected); break;
            // Uses the same mapping as isDaySelected, so any position of 6 or above writes
            // Saturday.
            default: reminder.setSat(selected); break;
        }
    }
}
