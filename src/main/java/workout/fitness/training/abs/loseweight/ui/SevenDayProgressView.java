/*
 * Inflates and drives a seven-day progress strip for one stage: seven day circles joined by six
 * connectors, a stage caption, a check mark and a cup image. The caller passes the stage index at
 * construction and adds getRootView() to its own layout. It then calls setProgress with the number
 * of finished days, which repaints every circle, every connector, the check and the cup. Tapping a
 * circle records a usage event and passes the stage and day index to the OnDayClickListener.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.UsageCommon;

public class SevenDayProgressView
{
	private Context context;
	/**
	 * Zero-based stage number. It selects the cup artwork (0 to 3 only), the caption number
	 * (stageIndex + 1) and the overall day number that is logged on clicks.
	 */
	private int stageIndex = 0;
	private View rootView = null;
	private LinearLayout contentLayout = null;
	private TextView stageText;
	private ImageView checkStateView;
	private ImageView cupView;


	/**
	 * The day arrays are parallel and indexed by day 0 to 6: circle, text label and tick image
	 * share an index.
	 */
	private int[] circleIds = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
	/**
	 * The connector arrays hold six entries; connector i sits between day i and day i + 1, with a
	 * dotted view and a solid view for each.
	 */
	private int[] line_dotIds = {R.id.dotline1, R.id.dotline2, R.id.dotline3, R.id.dotline4, R.id.dotline5, R.id.dotline6};
	private int[] lineIds = {R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6};
	private int[] textIds = {R.id.button1_tv, R.id.button2_tv, R.id.button3_tv, R.id.button4_tv, R.id.button5_tv, R.id.button6_tv, R.id.button7_tv};
	private int[] imgIds = {R.id.button1_img, R.id.button2_img, R.id.button3_img, R.id.button4_img, R.id.button5_img, R.id.button6_img, R.id.button7_img};

	private OnDayClickListener onDayClickListener;



	public SevenDayProgressView(Context context, int stageIndex)
	{
		this.context = context;
		this.stageIndex = stageIndex;

		if (rootView == null)
		{
			LayoutInflater mLayoutInflater = (LayoutInflater) (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// Inflated without a parent, so nothing is attached; the caller must add getRootView()
			// to a container.
			rootView = mLayoutInflater.inflate(R.layout.layout_seven_day_progress, null);
		}

		contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
		stageText = (TextView) rootView.findViewById(R.id.check_tv);
		checkStateView = (ImageView) rootView.findViewById(R.id.check_state);
		cupView = (ImageView) rootView.findViewById(R.id.cup_img);

		// Listeners are bound once, here. setOnDayClickListener must be called before the user can
		// tap a circle, because the handler calls the listener directly.
		bindClickListeners();
		updateStageText();
	}


	/**
	 * progress is the count of finished days: 7 or more marks everything done, 0 resets to the
	 * first day, a negative value greys everything, and 1 to 6 paints a partial state.
	 */
	public void setProgress(int progress)
	{
		if (progress >= 7)
		{
			markAllDone();
		}
		else if (progress == 0)
		{
			resetProgress();
		}
		else if (progress < 0)
		{
			markAllPending();
		}
		else
		{
			checkStateView.setImageDrawable(context.getResources().getDrawable(R.drawable.check_notdone));
			setCupState(false);

			// Example with progress 3: state_doing_day is 2, so days 0 to 2 are done (state 0),
			// day 3 is current (state 2) and days 4 to 6 are pending (state 1).
			int state_doing_day = progress - 1;

			for (int i = 0; i < 7; ++i)
			{
				if (i <= state_doing_day)
				{
					setDayState(i, 0);
				}
				else if (i > state_doing_day + 1)
				{
					setDayState(i, 1);
				}
				else
				{
					setDayState(i, 2);
				}
			}

			// With progress 3, connectors 2 and 3 sit on either side of the current day and are
			// dotted, 0 and 1 are solid in the done color, and 4 and 5 are solid grey.
			for (int i = 0; i < 6; ++i)
			{
				if (i == state_doing_day || i == state_doing_day + 1)
				{
					setLineState(i, 0);
				}
				else if (i < state_doing_day)
				{
					setLineState(i, 2);
				}
				else
				{
					setLineState(i, 1);
				}
			}
		}
	}


	public View getRootView()
	{
		return this.rootView;
	}


	/**
	 * Used for progress 7 or more: the check and the cup switch to their done images, every circle
	 * shows its tick and every connector takes the done color.
	 */
	private void markAllDone()
	{
		checkStateView.setImageDrawable(context.getResources().getDrawable(R.drawable.check_done));
		setCupState(true);

		for (int i = 0; i < 7; ++i)
		{
			setDayState(i, 0);
		}

		for (int i = 0; i < 6; ++i)
		{
			setLineState(i, 2);
		}
	}


	/**
	 * Gives the same picture a partial count would with the current day at index 0, unlike the
	 * negative case, which marks no day as current.
	 */
	private void resetProgress()
	{
		checkStateView.setImageDrawable(context.getResources().getDrawable(R.drawable.check_notdone));
		setCupState(false);

		for (int i = 0; i < 7; ++i)
		{
			if (i == 0)
			{
				// 第0个元素设为dot状态
				setDayState(i, 2);
			}
			else
			{
				// 其余都是灰色
				setDayState(i, 1);
			}
		}

		for (int i = 0; i < 6; ++i)
		{
			if (i == 0)
			{
				// 第0个元素设为dash状态
				setLineState(i, 0);
			}
			else
			{
				// 其余都是灰色
				setLineState(i, 1);
			}
		}
	}

	/**
	 * Negative progress: every circle and connector is pending and no day is marked current.
	 */
	private void markAllPending()
	{
		checkStateView.setImageDrawable(context.getResources().getDrawable(R.drawable.check_notdone));
		setCupState(false);

		for (int i = 0; i < 7; ++i)
		{
			setDayState(i, 1);
		}

		for (int i = 0; i < 6; ++i)
		{
			setLineState(i, 1);
		}
	}


	/**
	 * dayIndex must be 0 to 6 or the array lookup throws; a state other than 0, 1 or 2 leaves the
	 * circle unchanged. The done state swaps the text label for the tick image, and the other two
	 * show the label, grey or purple.
	 */
	private void setDayState(int dayIndex, int newState)
	{
		// 0 设为done状态
		if (newState == 0)
		{
			rootView.findViewById(circleIds[dayIndex]).setBackground(context.getResources().getDrawable(R.drawable.weekly_ring_background_selected));
			rootView.findViewById(imgIds[dayIndex]).setVisibility(View.VISIBLE);
			rootView.findViewById(textIds[dayIndex]).setVisibility(View.GONE);
		}
		// 1 设为pending状态
		else if (newState == 1)
		{
			rootView.findViewById(circleIds[dayIndex]).setBackground(context.getResources().getDrawable(R.drawable.weekly_ring_background_grey));
			rootView.findViewById(imgIds[dayIndex]).setVisibility(View.GONE);
			rootView.findViewById(textIds[dayIndex]).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(textIds[dayIndex])).setTextColor(context.getResources().getColor(R.color.grey_tv));
		}
		// 2 设为doing状态
		else if (newState == 2)
		{
			rootView.findViewById(circleIds[dayIndex]).setBackground(context.getResources().getDrawable(R.drawable.weekly_ring_background_dot));
			rootView.findViewById(imgIds[dayIndex]).setVisibility(View.GONE);
			rootView.findViewById(textIds[dayIndex]).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(textIds[dayIndex])).setTextColor(context.getResources().getColor(R.color.sm_purple_2));
		}
	}

	/**
	 * lineIndex must be 0 to 5. State 0 shows only the dotted view; the other states show the
	 * solid line and recolor it.
	 */
	private void setLineState(int lineIndex, int newState)
	{
		// 0 设为dot状态
		if (newState == 0)
		{
			rootView.findViewById(line_dotIds[lineIndex]).setVisibility(View.VISIBLE);
			rootView.findViewById(lineIds[lineIndex]).setVisibility(View.GONE);
		}
		// 1 设为pending状态
		else if (newState == 1)
		{
			rootView.findViewById(line_dotIds[lineIndex]).setVisibility(View.GONE);
			rootView.findViewById(lineIds[lineIndex]).setVisibility(View.VISIBLE);
			rootView.findViewById(lineIds[lineIndex]).setBackgroundColor(context.getResources().getColor(R.color.grey_line_real));
		}
		// 2 设为done状态
		else if (newState == 2)
		{
			rootView.findViewById(line_dotIds[lineIndex]).setVisibility(View.GONE);
			rootView.findViewById(lineIds[lineIndex]).setVisibility(View.VISIBLE);
			rootView.findViewById(lineIds[lineIndex]).setBackgroundColor(context.getResources().getColor(R.color.blue_line_real));
		}
	}


	/**
	 * Each circle's tag holds its day index, and the handler reads it back from the tapped view.
	 * The logged value is the overall day number: stage 1, day 2 gives 1 * 7 + 2 + 1 = 10.
	 */
	public void bindClickListeners()
	{
		for (int i = 0; i < 7; ++i)
		{
			View mView = rootView.findViewById(circleIds[i]);
			mView.setTag(i);

			final int dayIndex = i;
			mView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					bbase.usage().record(UsageCommon.Challenge_Stage_Day(), (stageIndex * 7 + dayIndex + 1) + "");

					// This method sets the tags as Integer values, so the check passes for these
					// circles.
					Object mView = view.getTag();
					final int dayClicked;
					if (mView instanceof Integer)
					{
						dayClicked = (Integer) mView;
						onDayClickListener.onDayClick(stageIndex, dayClicked);
					}
				}
			});
		}
	}


	public void updateStageText()
	{
		// The string resource is a format that takes the 1-based stage number as text, so
		// stageIndex 0 is shown as stage 1.
		String mText = String.format(context.getResources().getString(R.string.seven_day_stage), (stageIndex + 1) + "");
		stageText.setText(mText);
	}


	/**
	 * Stage indexes 0 to 3 each have a done cup and a not-done cup; any other index leaves the cup
	 * image as it was.
	 */
	public void setCupState(boolean isGot)
	{
		switch (stageIndex)
		{
			case 0:
				if (isGot)
				{
					cupView.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_done_1_img));
				}
				else
				{
					cupView.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_notdone_1));
				}

				break;
			case 1:
				if (isGot)
				{
					cupView.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_done_2_img));
				}
				else
				{
					cupView.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_notdone_2));
				}
				break;
			case 2:
				if (isGot)
				{
					cupView.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_done_3_img));
				}
				else
				{
					cupView.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_notdone_3));
				}
				break;
			case 3:
				if (isGot)
				{
					cupView.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_done_4_img));
				}
				else
				{
					cupView.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_notdone_4));
				}
				break;
		}
	}


	public void setOnDayClickListener(OnDayClickListener onDayClickListener)
	{
		this.onDayClickListener = onDayClickListener;
	}

	public interface OnDayClickListener
	{
		void onDayClick(int stageIndex, int dayIndex);
	}

}
