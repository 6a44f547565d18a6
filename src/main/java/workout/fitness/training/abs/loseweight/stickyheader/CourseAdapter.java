/*
 * Flattens workout records into one list of day-header strings and record rows, then binds each
 * row by its type. setRecords inserts a header whenever a record's local date string differs from
 * the previous record's. Records must therefore arrive grouped by day for each day to get a single
 * header. Record rows show a program name, start time, duration, calories and a cover image found
 * in the course map by the record's program id. isHeader exposes the same type test the adapter
 * uses internally.
 */
package workout.fitness.training.abs.loseweight.stickyheader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;

/**
 * 训练记录列表：按日期分组，每组一个日期标题（吸顶）和当天的训练
 */
public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_HEADER = 0;
    static final int TYPE_RECORD = 1;

    private final Context context;
    private final Map<String, HiCourse> courseMap;
    /**
     * Both formats use the device's default locale and time zone, so grouping follows local
     * midnight.
     */
    private final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    // 元素为日期标题(String)或训练记录(SMRecord)
    private final List<Object> items = new ArrayList<>();

    public CourseAdapter(Context context, Map<String, HiCourse> courseMap) {
        this.context = context;
        this.courseMap = courseMap;
    }

    /**
     * Rebuilds the list and refreshes every row, and null just clears it. Example: records on days
     * A, A, B yield [A, r1, r2, B, r3]. Records on days A, B, A yield a second A header.
     */
    public void setRecords(List<SMRecord> records) {
        items.clear();
        if (records != null) {
            String lastDay = null;
            for (SMRecord record : records) {
                String day = dayFormat.format(new Date(record.getCreateTime()));
                if (!day.equals(lastDay)) {
                    items.add(day);
                    lastDay = day;
                }
                items.add(record);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return items.get(position) instanceof String;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_RECORD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_track_record_header : R.layout.item_track_record;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created. Views
        // are looked up again at bind time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        View view = holder.itemView;
        if (item instanceof String) {
            ((TextView) view.findViewById(R.id.tv_record_day)).setText((String) item);
            return;
        }
        // Duration is split into zero-padded minutes and seconds: 125 seconds gives "02" and "05".
        // Calories get the localized unit appended after a space.
        SMRecord record = (SMRecord) item;
        // A null map or an unknown id leaves course null, so the cover load below gets a null URL
        // and relies on the placeholder.
        HiCourse course = courseMap != null ? courseMap.get(record.getP_id()) : null;
        ((TextView) view.findViewById(R.id.tv_record_name)).setText(
                SMDataHelper.getSMName(record.getP_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME));
        ((TextView) view.findViewById(R.id.tv_record_time)).setText(timeFormat.format(new Date(record.getCreateTime())));
        ((TextView) view.findViewById(R.id.tv_record_duration)).setText(
                context.getString(R.string.min_and_sec,
                        String.format("%02d", record.getDuringSeconds() / 60),
                        String.format("%02d", record.getDuringSeconds() % 60)));
        ((TextView) view.findViewById(R.id.tv_record_kcal)).setText(
                record.getKcalValue() + " " + context.getString(R.string.exercise_kcal));
        ImageView cover = (ImageView) view.findViewById(R.id.iv_record_cover);
        Glide.with(context).load(course != null ? course.getSmallCoverUrl() : null)
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .centerCrop()
                .into(cover);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
