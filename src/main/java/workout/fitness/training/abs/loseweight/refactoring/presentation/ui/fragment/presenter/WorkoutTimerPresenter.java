/*
 * Drives a timed challenge with a one-second Timer on its own thread. The timer first counts down
 * a get-ready phase with shown, spoken and beeped 3-2-1 cues, then counts workout seconds, speaks
 * progress and record cues, tracks level progress and posts display updates to the view through a
 * Handler. init must run first: it creates the Handler, the speech helper, the music player and
 * the sound pool and starts the timer, and the countdown begins when the speech helper reports a
 * readiness change. onChallengeFinished stops the clock and, for a completed run, saves the
 * records in a background task and shows the result; release tears down the timer, event bus
 * registration, speech and audio.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.values.BoolValue;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ResourceUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiActionChallenge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.event.WorkoutEvent;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.StatisticsLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.module.download.FilePaths;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.ReleasablePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.contracts.SpeechContract.SpeechPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.contracts.SpeechContract.SpeechView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.presenters.TtsSpeechPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.ActionChallengeContract;

public class WorkoutTimerPresenter extends ReleasablePresenter implements ActionChallengeContract.Presenter {
  private ActionChallengeContract.ChallengeView view;
  /**
   * These hold the saved defaults; changes made with saveAsDefault false leave them as they are.
   */
  private boolean soundEnabled;
  private boolean musicEnabled;
  private boolean musicStarted;

  private Timer timer;

  // states of the per-second timer: idle, get-ready countdown, running workout
  private static final int STATE_DEFAULT = 0;
  private static final int STATE_BREAK = 1;
  private static final int STATE_WORKOUT = 2;
  /**
   * The state starts idle, so ticks do nothing until the speech listener or restartWorkout moves
   * it into the countdown.
   */
  private int state = STATE_DEFAULT;
  /**
   * Only ticks in STATE_WORKOUT add to this; the get-ready countdown does not.
   */
  private int elapsedSeconds;
  private long startTime;
  private ActionChallengeParam challengeParam;
  private long bestDuration;
  /**
   * Progress made before this run; this plus elapsedSeconds is the total that decides the level.
   */
  private long sofarValue;
  private HiActionChallenge.ChallengeLevel currentLevel, nextLevel;
  private boolean newRecordReached;

  private Handler uiHandler;
  private SoundPool soundPool;
  private Map<String, Integer> soundIds;
  /**
   * The index of the last level reached in this run, reset to -1 by restartWorkout, and handed to
   * the result view.
   */
  private int levelIndex;
  private int countdown;

  private SpeechPresenter voiceCues;
  private MediaPlayer mediaPlayer;
  private boolean mediaReady = false;
  /**
   * Holds what sayFormatted could not speak yet, stored flat as a string resource id followed by
   * its number.
   */
  private List<Integer> pendingSpeech = new ArrayList<>();
  private SpeechView listener = new SpeechView() {
    @Override
    public Context getContext() {
      return view.getContext();
    }

    @Override
    public void onReadyChanged(boolean ready) {
      state = STATE_BREAK;
      countdown = 10;
    }
  };


  public WorkoutTimerPresenter(ActionChallengeContract.ChallengeView view) {
    this.view = view;
  }

  @Override
  public void init() {
    // The Handler binds to the calling thread, so updates posted from the timer thread run there.
    uiHandler = new Handler();
    startTime = System.currentTimeMillis();
    soundEnabled = true;
    musicEnabled = true;
    voiceCues = new TtsSpeechPresenter(listener);
    voiceCues.init();
    voiceCues.setEnabled(soundEnabled);
    // If speech is not ready yet, this prompt is queued in pendingSpeech and spoken later from
    // onEvent.
    sayFormatted(R.string.hi_speech_seconds_prepare_yourself, 10);
    initAudio();
    startTimer();
    EventBus.getDefault().register(this);
  }

  @Override
  public void release() {
    // The presenter is marked released first, so a tick or save task already under way returns
    // without touching the view.
    super.release();
    stopTimer();
    EventBus.getDefault().unregister(this);
    voiceCues.release();
    // Drops view updates that the timer thread posted but that have not run yet.
    uiHandler.removeCallbacksAndMessages(null);
    if (mediaPlayer != null) {
      mediaReady = false;
      mediaPlayer.release();
      mediaPlayer = null;
    }
    if (soundPool != null) {
      soundPool.release();
      soundPool = null;
    }
  }

  @Override
  public void setChallengeParam(ActionChallengeParam param) {
    this.challengeParam = param;
    bestDuration = param.getBestDuration();
    sofarValue = param.getSofarValue();
    // The levels depend on sofarValue, so they are recomputed for each new parameter;
    // restartWorkout also needs challengeParam to be set before it runs.
    updateLevels();
  }

  @Override
  public boolean isWorkoutRunning() {
    // Returns false during the countdown, and also in the workout phase until the first workout
    // tick.
    return state == STATE_WORKOUT && elapsedSeconds > 0;
  }

  @Override
  public void restartWorkout() {
    elapsedSeconds = 0;
    state = STATE_BREAK;
    startTime = System.currentTimeMillis();
    // Example: the first tick drops 5 to 4 silently, the next three show, speak and beep 3, 2 and
    // 1, and the fifth reaches 0, says go and switches to the workout.
    countdown = 5;
    newRecordReached = false;
    levelIndex = -1;
    // Resumes the music without changing the saved music default.
    setMusicEnabled(true, false);
    sayResource(R.string.hi_get_ready);
    updateLevels();
    // If the timer is still running this does nothing, because startTimer creates a timer only
    // when none exists.
    startTimer();
  }

  @Override
  public void setSoundEnabled(boolean enabled, boolean saveAsDefault) {
    // With saveAsDefault false only the voice is muted; soundEnabled, which also gates the cue
    // beeps, keeps its value.
    if (saveAsDefault) {
      soundEnabled = enabled;
    }
    voiceCues.setEnabled(enabled);
  }

  @Override
  public boolean isSoundEnabled() {
    return soundEnabled;
  }

  @Override
  public void setMusicEnabled(boolean enabled, boolean saveAsDefault) {
    if (saveAsDefault) {
      musicEnabled = enabled;
    }
    if (enabled) {
      startMusic(false);
    } else {
      pauseMusic();
    }
  }

  @Override
  public boolean isMusicEnabled() {
    return musicEnabled;
  }

  @Override
  public void onChallengeFinished(final boolean completed, final String errMsg) {
    // Music and voice are silenced without touching the saved defaults, so isSoundEnabled and
    // isMusicEnabled still report the user's choice.
    stopTimer();
    setMusicEnabled(false, false);
    setSoundEnabled(false, false);
    if (completed) {
      // The clock is already stopped here, so elapsedSeconds is final when the save task takes it
      // as the run's duration.
      new ChallengeSaveTask(challengeParam, elapsedSeconds).executeOnExecutor(TaskExecutors.BACKGROUND);
    } else {
      view.showEmpty();
    }
  }

  @Override
  public void startTimer() {
    if (timer == null) {
      timer = new Timer();
      // The first tick comes one second after scheduling and then every second, on the Timer's own
      // thread.
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          if (isReleased()) {
            return;
          }
          // Skips the tick if stopTimer has already cleared the timer.
          if (timer != null) {
            onTick();
          }
        }
      }, 1000, 1000);
    }
  }

  @Override
  public void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  private void onTick() {
    if (state == STATE_BREAK) {
      countdown--;
      // At zero the state switches to the workout; the next tick is the first one that counts a
      // second.
      if (countdown <= 0) {
        sayResource(R.string.hi_workout_speak_go);
        state = STATE_WORKOUT;
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            view.showLoading();
          }
        });
      } else if (countdown == 3) {
        showCountdown("3");
        sayText("3");
        playCue("countdown");
      } else if (countdown == 2) {
        showCountdown("2");
        sayText("2");
        playCue("countdown");
      } else if (countdown == 1) {
        showCountdown("1");
        sayText("1");
        playCue("countdown");
      }
    } else if (state == STATE_WORKOUT) {
      onWorkoutTick();
    }
  }

  private void showCountdown(final String num) {
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        view.showMessage(num);
      }
    });
  }

  private void onWorkoutTick() {
    elapsedSeconds++;
    // Within ten seconds on either side of the best duration, record cues replace the time cues.
    // Example with bestDuration 60: the window is 50 to 70, so at 40 the seconds cue is spoken, at
    // 50 ten seconds to the record, at 60 nothing even though it is a full minute, and at 70 that
    // a new record was set.
    boolean isNearBest = elapsedSeconds >= (bestDuration - 10L) && elapsedSeconds <= (bestDuration + 10L);
    // Nothing is spoken in the first ten seconds.
    if (elapsedSeconds > 10) {
      if (!isNearBest) {
        if (elapsedSeconds <= 120) {
          if (elapsedSeconds == 60) {
            sayFormatted(R.string.hi_speech_minute_good_job, 1);
          } else if (elapsedSeconds == 120) {
            sayFormatted(R.string.hi_speech_minutes_excellent, 2);
          } else if (elapsedSeconds % 20 == 0) {
            sayFormatted(R.string.hi_speech_f_seconds, elapsedSeconds);
          }
        } else if (elapsedSeconds % 60 == 0) {
          sayFormatted(R.string.hi_speech_f_minutes, elapsedSeconds / 60);
        }
      } else if (bestDuration > 30L) {
        if (elapsedSeconds == bestDuration - 10L) {
          sayFormatted(R.string.hi_speech_f_seconds_to_break_best_record, 10);
        } else if (elapsedSeconds == bestDuration + 10L) {
          sayResource(R.string.hi_speech_set_new_record_keep_going);
        }
      }
    }

    // Once set, this stays true until restartWorkout.
    if (elapsedSeconds > bestDuration) {
      newRecordReached = true;
    }

    // When sound is on, the cue beeps every workout second.
    playCue("countdown");

    // The level from before any change is kept so the view can show the step from the old level to
    // the new one.
    final HiActionChallenge.ChallengeLevel level = currentLevel;
    final AtomicBoolean update = new AtomicBoolean(false);
    // The level goes up when total progress reaches the next level's value; updateLevels then
    // picks the new current and next levels.
    if (nextLevel != null && getTotalProgress() >= nextLevel.getValue()) {
      levelIndex = nextLevel.getIndex();
      update.set(true);
      updateLevels();
    }

    final AtomicInteger percent = new AtomicInteger();
    // Percent of the way from the current level to the next. Example: current 100, next 200,
    // sofarValue 50 and elapsed 80 give a total of 130, so 100*(130-100)/100 = 30. With no next
    // level, or a next level not above the current one, it shows 100.
    if (nextLevel != null && nextLevel.getValue() > currentLevel.getValue()) {
      percent.set((int) (100.0 * (elapsedSeconds + sofarValue - currentLevel.getValue()) / (nextLevel.getValue() - currentLevel.getValue())));
    } else {
      percent.set(100);
    }
    // The final atomics carry values computed on the timer thread into the runnable, which runs on
    // the Handler's thread.
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        if (update.get()) {
          view.showLevels(level, currentLevel, nextLevel);
        }
        view.showDayCount(elapsedSeconds);
        view.showCompletedCount(percent.get());
      }
    });
  }

  private void updateLevels() {
    // The loop expects levels in ascending order of value: current becomes the last level reached,
    // next becomes the first one not reached, and the loop stops there.
    List<HiActionChallenge.ChallengeLevel> levels = challengeParam.getLevelList();
    nextLevel = null;
    for (HiActionChallenge.ChallengeLevel item : levels) {
      if (getTotalProgress() >= item.getValue()) {
        currentLevel = item;
      } else {
        nextLevel = item;
        // If even the index-1 level is out of reach, no level counts as current yet.
        if (nextLevel.getIndex() == 1) {
          currentLevel = null;
        }
        break;
      }
    }

    if (currentLevel == null) {
      // When no level is reached, a level with value 0 is used so the percent math has a base.
      currentLevel = new HiActionChallenge.ChallengeLevel(0, 0);
    }
  }

  private long getTotalProgress() {
    return elapsedSeconds + sofarValue;
  }

  private void sayFormatted(int resId, int num1) {
    // When speech is not ready, the id and number are queued as a pair for onEvent to speak later.
    if (voiceCues.isReady()) {
      String speech = String.format(voiceCues.getSpeechString(resId), num1);
      voiceCues.speakText(speech);
    } else {
      pendingSpeech.add(resId);
      pendingSpeech.add(num1);
    }
  }

  private void sayResource(int resId) {
    voiceCues.speakResource(resId);
  }

  private void sayText(String speech) {
    voiceCues.speakText(speech);
  }

  private class ChallengeSaveTask extends AsyncTask<String, Integer, Boolean> {
    private HiActionChallenge challenge;
    private long durationSeconds;

    private ActionChallengeParamExt paramsExt;

    public ChallengeSaveTask(HiActionChallenge challenge, long durationSeconds) {
      this.challenge = challenge;
      this.durationSeconds = durationSeconds;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
      // The record runs from the presenter's startTime, set by init or restartWorkout, to now.
      ActionChallengeRecord record = new ActionChallengeRecord(challenge.getChallengeId(), startTime);
      long endTime = System.currentTimeMillis();
      ExerciseRecord exerciseRecord = buildExerciseRecord(challenge, startTime, endTime, durationSeconds);
      record.setEndTime(endTime);
      record.setDuration(durationSeconds);
      record.setState(0);
      record.setKcal("" + exerciseRecord.getKcalorie());
      record.setCreateTime(endTime);
      record.setUpdateTime(endTime);
      DaoFactory.getActionChallengeRecordDao().save(record);

      paramsExt = new ActionChallengeParamExt();
      paramsExt.copyFrom(challengeParam);
      paramsExt.setChallengeRecord(record);
      // Adds this run's seconds to earlier progress for the next attempt.
      paramsExt.setSofarValue(challengeParam.getSofarValue() + elapsedSeconds);
      // Only a strictly longer run replaces the saved best record; a tie keeps the old one.
      if (challengeParam.getBestRecord() == null || challengeParam.getBestRecord().getDuration() < record.getDuration()) {
        paramsExt.setBestRecord(record);
      } else {
        paramsExt.setBestRecord(challengeParam.getBestRecord());
      }

      StatisticsLogic statisticsUtil = LogicFactory.createStatisticsLogic();
      statisticsUtil.getCourseSummary(exerciseRecord);
      WorkoutStatisticsBean statistics = statisticsUtil.calculateStatistics(exerciseRecord);
      List<Badge> badgeList = LogicFactory.createBadgeLogic().getNewBadges(statistics);
      if (badgeList != null && !badgeList.isEmpty()) {
        LogicFactory.createObserverLogic().unregisterObserver(null);
      }
      DaoFactory.getExerciseRecordDao().save(exerciseRecord);
      // Sends the duration in whole seconds and the start time converted from milliseconds to
      // seconds.
      HttpDaoFactory.createOperationDao().submitOperation((int) record.getDuration(), (record.getStartTime()) / 1000, record.getChallengeId(), null);
      return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      super.onPostExecute(aBoolean);
      // Once the presenter is released, no events are posted and no result is shown.
      if (isReleased()) {
        return;
      }
      ValueEvent event = new ValueEvent(1);
      event.setExtra(1);
      EventBus.getDefault().post(event);
      WorkoutEvent event1 = new WorkoutEvent(challenge.getChallengeId(), 1);
      EventBus.getDefault().post(event1);
      view.showChallenge(paramsExt, levelIndex, newRecordReached);
    }

    private ExerciseRecord buildExerciseRecord(HiActionChallenge challenge, long startTime, long endTime, long totalSeconds) {
      ExerciseRecord record = new ExerciseRecord();
      record.fillUserId();
      record.setCourseId(challenge.getChallengeId());
      record.setStartTime(startTime);
      record.buildId();
      record.setComplete(true);
      record.setActionPos(1);
      record.setActionCount(1);
      record.setCourseType(challenge.getCourseType());
      record.setEndTime(endTime);
      // Eight kcal per minute, truncated: 90 seconds gives 12, and 5 seconds gives 0, which is
      // raised to 1 because some time was spent; 0 seconds stays 0.
      int kcal = (int) (8 * (totalSeconds / 60d));
      record.setKcalorie(kcal > 0 || totalSeconds <= 0 ? kcal : 1);
      record.setWorkoutDuration(totalSeconds);
      record.setTargetDuration(totalSeconds);
      record.setCreateTime(endTime);
      record.setUpdateTime(endTime);
      return record;
    }

  }


  private Context getViewContext() {
    return view.getContext();
  }

  @Override
  public int getElapsedSeconds() {
    return elapsedSeconds;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(BoolValue event) {
    // Runs on the main thread. Only the first queued id and number are spoken, and then the whole
    // queue is cleared.
    if (event.getEnabled() && !pendingSpeech.isEmpty()) {
      sayFormatted(pendingSpeech.get(0), pendingSpeech.get(1));
      pendingSpeech.clear();
    }
  }

  private void playCue(String name) {
    playCueSound(name, true);
  }

  private void playCueSound(String name, boolean once) {
    // With once set to true, sounds follow the saved soundEnabled and not the temporary voice
    // mute.
    if (once && !soundEnabled) {
      return;
    }
    // Skips playback before initAudio has run and after release.
    if (soundPool == null || soundIds == null) {
      return;
    }
    int id = soundIds.get(name);
    if (id != 0) {
      // Plays at full volume on both channels, priority 50, with no loop and at normal rate.
      soundPool.play(id, 1f, 1f, 50, 0, 1f);
    }
  }


  private void startMusic(boolean force) {
    // Without force, a call while the music counts as started does nothing. The flag is set even
    // when the player was not ready, so later calls won't retry until pauseMusic clears it.
    if (force || !musicStarted) {
      try {
        if (isMusicReady()) {
          mediaPlayer.start();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      musicStarted = true;
    }
  }

  private void pauseMusic() {
    try {
      if (isMusicReady()) {
        mediaPlayer.pause();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    musicStarted = false;
  }

  private boolean isMusicReady() {
    // False after a failed prepare or after release, which makes start and pause do nothing.
    return mediaReady && mediaPlayer != null;
  }

  private void initAudio() {
    soundIds = new HashMap<>();

    String music = FilePaths.randomMusicPath();
    File musicFile = new File(music);
    Uri musicUri;
    // Falls back to a bundled raw resource when the chosen music file is missing.
    if (musicFile.exists()) {
      musicUri = Uri.fromFile(musicFile);
    } else {
      musicUri = ResourceUtil.getRawResourceUri(view.getContext(), "music3");
    }
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    try {
      mediaPlayer.setDataSource(getViewContext(), musicUri);
      // prepare is synchronous, so init blocks here until the player is ready or fails.
      mediaPlayer.prepare();
      mediaPlayer.setLooping(true);
      mediaPlayer.setVolume(0.4f, 0.4f);
      mediaReady = true;
      // Forced so the music starts even if musicStarted is already set.
      startMusic(true);
    } catch (IOException e) {
      e.printStackTrace();
      mediaReady = false;
    }

    // Allows up to six sounds at once on the music stream.
    soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
    // Registers each sound by name so playCue can look it up.
    soundIds.put("countdown", soundPool.load(getViewContext(), R.raw.countdown, 1));
    soundIds.put("begin_whistle", soundPool.load(getViewContext(), R.raw.begin_whistle, 1));
    soundIds.put("end_whistle", soundPool.load(getViewContext(), R.raw.end_whistle, 1));
  }

}
