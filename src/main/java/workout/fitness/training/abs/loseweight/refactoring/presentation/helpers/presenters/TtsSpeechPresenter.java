/*
 * Speaks text through Android TextToSpeech on behalf of a SpeechView. onCreate starts the engine
 * and sets the state to initializing. On a successful init the state becomes ready and the engine
 * takes the app's current locale, or English when that locale's data is missing or unsupported.
 * The init callback then plays the utterances queued while initializing, posts BoolValue(true) on
 * EventBus, and tells the view whether the engine is ready. speakItem speaks at once when ready,
 * queues while initializing, and drops the utterance otherwise or when disabled. getSpeechString
 * loads English strings after a fallback so that the words match the voice.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.presenters;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.refactoring.common.util.LocaleUtil;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.AbstractPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.contracts.SpeechContract;
import workout.fitness.training.abs.loseweight.values.BoolValue;

public class TtsSpeechPresenter extends AbstractPresenter implements SpeechContract.SpeechPresenter {
    private static final String TAG = TtsSpeechPresenter.class.getSimpleName();
    private SpeechContract.SpeechView view;
    private TextToSpeech tts;
    // 0: idle, 1: initializing, 2: ready, 3: init failed
    private int state = 0;
    /**
     * True only when the engine accepted the app locale; state 2 with ready false means the
     * English fallback.
     */
    private boolean ready;
    private boolean enabled;
    /**
     * Holds utterances only while state is 1; they are played in onInit or cleared by stop.
     */
    private Queue<Utterance> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * English resource context, built on first need and then reused.
     */
    private Context localContext;


    public TtsSpeechPresenter(SpeechContract.SpeechView view) {

        this.view = view;
        enabled = true;
    }


    @Override
    public void onCreate() {
        initTts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 0;
        // onCreate must have run first, since tts is created only there.
        tts.shutdown();
    }


    private void initTts() {
        state = 1;
        tts = new TextToSpeech(CApplication.getAppContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // An init result that arrives after destroy changes nothing.
                if (!isDestroyed()) {
                    Locale type;
                    if (status == TextToSpeech.SUCCESS) {

                        state = 2;
                        type = LocaleUtil.getCurrentLocale(CApplication.getAppContext());
                        int result = tts.setLanguage(type);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            type = defaultLocale();
                            tts.setLanguage(type);
                            ready = false;
                            bbase.logDebug(TAG, "onInit: text speech init failed, code: " + result + " , " + type.getLanguage());
                        } else {

                            ready = true;
                            bbase.logDebug(TAG, "onInit: text speech init success");

                        }

                        // Chinese speech is sped up to 1.3 times the normal rate.
                        if (type != null && TextUtils.equals(type.getLanguage(), "zh")) {
                            tts.setSpeechRate(1.3f);
                        }


                        Utterance word;
                        // Queued utterances play in arrival order, each with its own queue mode,
                        // so a flushing one cuts off those before it.
                        while ((word = pendingQueue.poll()) != null) {
                            bbase.log(TAG, "onInit: speak waiting words " + word.getText());
                            word.speakWith(tts);
                        }

                        org.greenrobot.eventbus.EventBus.getDefault().post(new BoolValue(true));

                    } else {
                        bbase.logDebug(TAG, "onInit: text speech init failed");
                        state = 3;
                    }
                    // The view is told on failure as well as success.
                    view.onReadyChanged(state == 2);
                }


            }
        });
    }

    @Override
    public boolean isReady() {
        return state == 2;
    }

    @Override
    public int getStatus() {
        return state;
    }

    @Override
    public void speakResource(int resource) {

        speakText(getSpeechString(resource));
    }

    @Override
    public void speakText(String text) {
        // Flush mode with no silence, so this interrupts whatever is being spoken.
        Utterance utterance = new Utterance(text, 0);
        utterance.setQueueAdd(false);
        speakItem(utterance);
    }


    @Override
    public void speakItem(Utterance word) {

        if (enabled) {
            if (isReady()) {

                word.speakWith(tts);

            } else if (state == 1) {
                bbase.log(TAG, "speakWords: add wait queue : " + word.getText());
                pendingQueue.offer(word);
            }
        }
    }

    @Override
    public void stop() {

        if (isReady()) {
            tts.stop();
        }
        // Emptying the queue keeps words queued during init from playing once init completes.
        pendingQueue.clear();
    }

    @Override
    public String getSpeechString(int res) {
        String result;
        // The default context is used when the engine took the app locale, when it is not ready
        // yet, or below API 17, where createConfigurationContext is unavailable. Example: with an
        // app locale whose voice data is missing, ready is false at state 2, so the text comes
        // from English resources.
        if (ready || state != 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = view.getContext().getString(res);
        } else {
            // the speech engine fell back to the default locale, so load the text in that locale
            if (localContext == null) {
                Configuration config = new Configuration(bbase.appContext().getResources().getConfiguration());
                config.setLocale(defaultLocale());
                localContext = bbase.appContext().createConfigurationContext(config);

            }
            result = localContext.getResources().getString(res);
        }
        return result;
    }

    private Locale defaultLocale() {
        return Locale.ENGLISH;
    }


    @Override
    public void setEnabled(boolean enabled) {

        // Stopping only happens when speech goes from enabled to disabled; re-enabling does
        // nothing beyond setting the flag.
        if (!enabled && this.enabled) {
            stop();
        }
        this.enabled = enabled;
    }


    /**
     * Text with optional trailing silence; queueAdd defaults to appending, and speakText switches
     * it to flushing.
     */
    public static class Utterance {
        String text;
        long silenceMillis;
        boolean queueAdd = true;


        public Utterance(String text, long silenceMillis) {
            this.text = text;
            this.silenceMillis = silenceMillis;
        }

        public void speakWith(TextToSpeech tts) {

            try {
                int mode = queueAdd ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH;
                if (!TextUtils.isEmpty(text)) {
                    tts.speak(text, mode, null);
                }

                // Silence after text is always appended; when the text is empty, the silence takes
                // the utterance's own mode instead. It needs API 21, so it is skipped on older
                // devices.
                if (silenceMillis > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tts.playSilentUtterance(silenceMillis, TextUtils.isEmpty(text) ? mode : TextToSpeech.QUEUE_ADD, null);
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }


        public void setQueueAdd(boolean queueAdd) {
            this.queueAdd = queueAdd;
        }

        public String getText() {
            return text;
        }
    }
}
