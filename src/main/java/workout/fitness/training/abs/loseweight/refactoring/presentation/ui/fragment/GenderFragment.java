/*
 * Onboarding screen where the user picks a gender by tapping a male or female panel. The choice is
 * kept in the gender field and reported through the host's GenderListener. While the start button
 * is hidden, picking a gender reports it automatically after 200 ms. Once showStartButton has run,
 * the report waits for a start tap that comes after a choice.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;

public class GenderFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;

    private TextView startButton;

    private GenderListener listener;
    // 0: none selected, 1: female, 2: male
    private int gender = 0;
    /**
     * Created in onViewCreated and cleared in onDestroy, so a delayed report cannot fire after the
     * fragment is destroyed.
     */
    private Handler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_gender,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bbase.usage().record("guide_page_pv");
        maleLayout= (LinearLayout) view.findViewById(R.id.ll_male);
        femaleLayout= (LinearLayout) view.findViewById(R.id.ll_female);

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);

        startButton = (TextView) view.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        handler = new Handler();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement GenderListener leaves listener null, and choices are then
        // never reported.
        if(context instanceof GenderListener){
            listener = (GenderListener)context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onClick(View v) {
        if(v == maleLayout){
            bbase.usage().record("guide_male_click");
            // The click is recorded every time, but tapping the gender already chosen does nothing
            // more.
            if(gender != 2) {
                selectGender(2);
            }
        }else if(v == femaleLayout){
            bbase.usage().record("guide_female_click");
            if(gender != 1) {
                selectGender(1);
            }
        }else if(v == startButton){
            bbase.usage().record("guide_next_click_v2_1");
            // A start tap before any choice (gender 0) is recorded but not reported.
            if(gender != 0) {
                notifyGenderSelected();
            }
        }
    }

    /**
     * Marks the icon and text of the chosen panel and clears the other panel, then stores the
     * choice. Values other than 1 or 2 change no selection but can still schedule the report.
     */
    private void selectGender(int gender){
        if(gender == 2) {
            maleLayout.findViewById(R.id.icon1).setSelected(true);
            maleLayout.findViewById(R.id.text1).setSelected(true);
            femaleLayout.findViewById(R.id.icon2).setSelected(false);
            femaleLayout.findViewById(R.id.text2).setSelected(false);
            this.gender = gender;
        }else if(gender == 1){
            maleLayout.findViewById(R.id.icon1).setSelected(false);
            maleLayout.findViewById(R.id.text1).setSelected(false);
            femaleLayout.findViewById(R.id.icon2).setSelected(true);
            femaleLayout.findViewById(R.id.text2).setSelected(true);
            this.gender = gender;
        }
        // Without a visible start button the choice is reported after a 200 ms delay, which leaves
        // the new selection visible briefly first.
        if(startButton.getVisibility() != View.VISIBLE){
            handler.postDelayed(() -> notifyGenderSelected(), 200);
        }
    }

    public void showStartButton(){
        // The check covers a call made before onViewCreated has found the button.
        if(startButton != null){
            startButton.setVisibility(View.VISIBLE);
        }
    }

    private void notifyGenderSelected(){
        if(listener != null){
            listener.onGenderChanged(gender);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending delayed report. The null check covers a view that was never created.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static GenderFragment newInstance(){
        GenderFragment frag = new GenderFragment();
        return frag;
    }

    public interface GenderListener{
        void onGenderChanged(int gender);
    }

}
