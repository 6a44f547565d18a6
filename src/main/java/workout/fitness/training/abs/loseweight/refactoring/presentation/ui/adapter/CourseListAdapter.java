/*
 * Flattens an ordered list of section adapters into one RecyclerView list. Each section reports
 * its own item count, and a global position is mapped to a section by walking the list and
 * subtracting the counts of the sections before it. View types come from the sections themselves,
 * and onCreateViewHolder hands a type back to the first section that accepts it, so two sections
 * must not accept the same type. Public setters route course data and visibility flags into
 * specific sections. updateState then derives the more-section visibility and the challenge
 * section's top margin from the counts the sections report at that moment.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager.CourseDataSource;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.SectionAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.data.DataBindable;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.DelegateAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.ForYouAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.HotCourseAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.MoreAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.PlankAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.WorkoutAdAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.WorkoutHistoryAdapter;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;

    /**
     * Filled in a fixed order in initSections; that order is the on-screen order of the sections.
     */
    private List<SectionAdapter> sections;

    /**
     * Same object as actionSection, typed for data binding, so setCourses fills the section that
     * is counted as actionSection.
     */
    DataBindable<CourseWithExerciseData> courseSection;

    private DelegateAdapter emptySection;

    private HotCourseAdapter trainingSection;

    private ForYouAdapter historySection;

    private PlankAdapter challengeSection;

    private SectionAdapter actionSection;

    DelegateAdapter footerSection;

    DelegateAdapter headerSection;

    public CourseListAdapter(Context context)
    {
        this.context = context;
        initSections();
    }

    /**
     * Builds each section with an int passed to its constructor and an initial visibility, then
     * adds the listed sections in display order.
     */
    private void initSections()
    {
        sections = new ArrayList<>();

        emptySection = new DelegateAdapter(context, 100, false);
        emptySection.setSectionVisible(false);

        // One adapter serves as both the action section and the course data target.
        WorkoutHistoryAdapter historyAdapter = new WorkoutHistoryAdapter(context, 200);
        actionSection = historyAdapter;
        courseSection = historyAdapter;
        actionSection.setSectionVisible(true);

        challengeSection = new PlankAdapter(context, 900);
        challengeSection.setSectionVisible(true);

        historySection = new ForYouAdapter(context, 700);
        historySection.setSectionVisible(false);

        trainingSection = new HotCourseAdapter(context, 300);
        trainingSection.setSectionVisible(false);

        headerSection = new MoreAdapter(context, 1000);
        headerSection.setSectionVisible(false);

        footerSection = new WorkoutAdAdapter(context, 400, true);
        footerSection.setSectionVisible(false);

        DelegateAdapter spaceSection = new DelegateAdapter(context, 600, true);
        spaceSection.setSectionVisible(true);
        spaceSection.setDelegate(new DelegateAdapter.Delegate()
        {
            @Override
            public View createItemView()
            {
                View itemView = new View(context);
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_bg));
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 24)));
                return itemView;
            }

            @Override
            public void bindItemView(RecyclerView.ViewHolder viewHolder, int position)
            {

            }
        });

        // The empty section carries the optional header view, so it stays first to sit at the top
        // of the list.
        sections.add(emptySection);
        sections.add(actionSection);
        sections.add(challengeSection);
        sections.add(historySection);
        sections.add(trainingSection);
        sections.add(headerSection);
        sections.add(footerSection);
    }

    /**
     * The empty section starts hidden and is shown only once a header view is supplied.
     */
    public void setHeaderView(View headerView)
    {
        emptySection.setEmptyView(headerView);
        emptySection.setSectionVisible(true);
    }

    public void setCourses(List<CourseWithExerciseData> couses)
    {
        courseSection.setData(couses);
    }

    public void setTrainingCourses(List<CourseWithExerciseData> courses)
    {
        // Training courses are shown only while the guide has not been shown; updateState uses the
        // opposite condition for the history section.
        trainingSection.setSectionVisible(!SMSettings.getInstance().isGuideShown());
        trainingSection.setData(courses);
    }

    public void setHistoryCourses(List<CourseWithExerciseData> courses)
    {
        historySection.setData(courses);
    }

    /**
     * A null source does nothing; otherwise only its presence matters. Section counts are read as
     * they are at call time, so the data setters should run first for the derived flags to match.
     */
    public void updateState(CourseDataSource dataSource)
    {
        if (dataSource != null)
        {
            boolean visible = SMSettings.getInstance().isGuideShown();
            historySection.setSectionVisible(visible);

            // The more section is shown whenever history or training has any items.
            if (historySection.getItemCount() == 0 && trainingSection.getItemCount() == 0)
            {
                headerSection.setSectionVisible(false);
            }
            else
            {
                headerSection.setSectionVisible(true);
            }

            // The challenge section shows its top margin only when the action section before it
            // has items.
            if (actionSection == null || actionSection.getItemCount() == 0)
            {
                challengeSection.setMarginTopVisible(false);
            }
            else
            {
                challengeSection.setMarginTopVisible(true);
            }

        }
    }

    /**
     * True only when the action, training and history sections all report zero items; the header,
     * challenge and footer sections are not counted.
     */
    public boolean isEmpty() {
        return actionSection.getItemCount() == 0 && trainingSection.getItemCount() == 0 && historySection.getItemCount() == 0;
    }

    public void setFooterVisible(boolean visible)
    {
        footerSection.setSectionVisible(visible);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Integer.MIN_VALUE is returned when the position falls in no section. Example: with
        // counts 1, 3 and 2 for the first three sections, position 4 misses 0..0 and 1..3 and
        // lands in the third section at local position 0.
        int type = Integer.MIN_VALUE;
        int count = 0;
        for (SectionAdapter section : sections)
        {
            int sectionCount = section.getItemCount();
            int start = 0 + count;
            int end = start + sectionCount;
            if (position >= start && position < end)
            {
                type = section.getItemType(position - start);
                break;
            }
            count = end;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The first section whose isItemEnabled accepts the type creates the holder; if none does,
        // a holder around a bare View is returned, so this method never returns null.
        for (SectionAdapter section : sections)
        {
            if (section.isItemEnabled(viewType))
            {
                return section.onCreateViewHolder(parent, viewType);
            }
        }
        View itemView = new View(context);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView)
        {
        };
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Uses the same offset walk as getItemViewType, so both agree on section order and counts
        // and the holder is bound by the section that owns the position.
        int curCount = 0;
        for (SectionAdapter section : sections)
        {
            int sectionCount = section.getItemCount();
            int startCount = 0 + curCount;
            int endCount = startCount + sectionCount;
            if (position >= startCount && position < endCount)
            {
                section.onBindViewHolder(holder, position - startCount);
                break;
            }
            curCount = endCount;
        }

    }

    @Override
    public int getItemCount()
    {
        // The sum of every section's reported count; the same counts drive the position mapping
        // above.
        int count = 0;
        for (SectionAdapter section : sections)
        {
            count += section.getItemCount();
        }
        return count;
    }

    /**
     * Forwarded to the challenge section, which the constructor creates.
     */
    public void setChallengeVisible(boolean visible)
    {
        if (challengeSection != null)
        {
            challengeSection.setSectionVisible(visible);
        }
    }

    public void setChallengeParam(ActionChallengeParam param)
    {
        if (challengeSection != null)
        {
            challengeSection.setChallengeParam(param);
        }
    }
}
