/*
 * Pairs a view, which is told when the speech engine becomes ready or fails, with a presenter that
 * speaks raw text, string resources or queued utterances. The presenter can also stop or mute
 * speech and reports its init state.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.contracts;

import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.presenters.TtsSpeechPresenter;

public interface SpeechContract {

    interface SpeechView extends BaseView {
        void onReadyChanged(boolean ready);
    }

    interface SpeechPresenter extends BasePresenter {

        void speakText(String text);

        void speakResource(int textRes);

        void speakItem(TtsSpeechPresenter.Utterance utterance);

        /**
         * Returns the resource's text in the locale that speech will actually use.
         */
        String getSpeechString(int textRes);

        void setEnabled(boolean enabled);

        boolean isReady();

        void stop();

        /**
         * Returns the raw init state code, not just the ready flag.
         */
        int getStatus();
    }
}
