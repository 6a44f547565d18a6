/*
 * Downloads every media file an exercise needs through PRDownloader and reports progress and the
 * outcome to a DownloadView and to stats events. The files are one per distinct download id from
 * the exercise's actions plus the default music sources. setExercise builds the source map, and
 * downloadMediaFiles starts requests for files missing on disk and puts their ids in pendingIds. A
 * global listener, registered in onCreate, removes each id as it completes or fails, and reports
 * once pendingIds is empty. A silent preload already running can be upgraded into a user-started
 * download, which turns on progress updates and the final view callback. onDestroy unregisters the
 * listener and clears all state.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.downloader.PRDownloader;
import com.downloader.listener.OnDownloadResultListener;
import com.downloader.request.DownloadRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.util.PermissionUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.DownloadSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseActionDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiSubCourseDao;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.module.download.FilePaths;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.AbstractPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.contracts.DownloadContract;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;

public class ExerciseDownloadPresenter extends AbstractPresenter implements DownloadContract.DownloadPresenter {
    private static final String TAG = ExerciseDownloadPresenter.class.getSimpleName();
    private HiCourseDao courseDao;
    private HiSubCourseDao subCourseDao;
    private HiCourseActionDao actionDao;
    /**
     * Sources keyed by download id; addedIds mirrors these keys so that a repeated id is kept only
     * once.
     */
    private Map<Integer, DownloadSource> sourcesById = new HashMap<>();
    private Set<Integer> addedIds = new HashSet<>();
    /**
     * Ids of started requests still awaiting completion or error; an empty set means no batch is
     * running.
     */
    private Set<Integer> pendingIds = new HashSet<>();
    /**
     * A non-empty value marks that an exercise has been loaded, which tells setExercise to reset
     * first.
     */
    private String courseKey;
    private long downloadStartTime;
    /**
     * Set when the user asks for the download, which may be later than downloadStartTime if a
     * preload was already running.
     */
    private long userStartTime;
    private boolean startedByUser;
    private boolean listenerRegistered;
    private DownloadContract.DownloadView view;

    private OnDownloadResultListener downloadListener = new OnDownloadResultListener() {
        @Override
        public void onDownloadComplete(int id) {
            // The listener is global, so events for downloads outside the current batch, or
            // arriving after destroy, are ignored.
            if (isTracked(id)) {
                DownloadSource source = sourcesById.get(id);
                String tag = source != null ? source.getVar() : "";
                bbase.usage().record("workout_action_video_download_success", tag);
                bbase.log(TAG, "onDownloadComplete: " + tag);
                if (pendingIds.contains(id)) {
                    pendingIds.remove(id);
                    if (startedByUser) {
                        // Progress counts files already on disk rather than removed ids, so files
                        // that existed before the batch count too.
                        view.updateProgress(countExistingFiles(), sourcesById.size());
                    }
                    if (allFinished()) {
                        bbase.log(TAG, "onDownloadComplete: last");
                        // Success needs every source's file on disk, so a batch in which any
                        // request failed still ends as a failure.
                        reportDownload(isAllFilesExist(), startedByUser);
                    }
                }
            }
        }

        @Override
        public void onDownloadError(int id, com.downloader.Error error) {
            if (isTracked(id)) {
                DownloadSource source = sourcesById.get(id);
                String tag = source != null ? source.getVar() : "";
                bbase.usage().record("workout_action_video_download_failed", tag);
                bbase.log(TAG, "onDownloadError: " + tag);
                if (pendingIds.contains(id)) {
                    pendingIds.remove(id);
                    if (allFinished()) {
                        bbase.log(TAG, "onDownloadError: last");
                        reportDownload(false, startedByUser);
                    }
                }
            }
        }

        // Cancel events are not handled, so a cancelled id stays pending until cancelDownloads or
        // reset clears it.
        @Override
        public void onDownloadCancel(int id) {

        }

        private boolean isTracked(int id) {

            return !isDestroyed() && pendingIds.contains(id);
        }

        private boolean allFinished() {
            return pendingIds.isEmpty();
        }

        // Durations are whole seconds: a start at 10000 ms and an end at 25500 ms give 15. The
        // preload flag is the inverse of startedByUser, and only user-started batches notify the
        // view.
        private void reportDownload(boolean success, boolean byUser) {
            long endTime = System.currentTimeMillis();
            long time = (endTime - downloadStartTime) / 1000;
            Map<String, Object> params = new HashMap<>();
            params.put("duration", time);
            params.put("course_id", exercise.getCourseId());
            params.put("course_type", exercise.getType());
            params.put("preload", !startedByUser);
            long timeForUser = (endTime - userStartTime) / 1000;
            // Clamps a negative gap, which can only come from the clock moving backwards, to 0.
            if (timeForUser < 0) {
                timeForUser = 0;
            }
            params.put("duration_user", startedByUser ? timeForUser : 0);
            if (success) {
                StatLogger.logEventWithParams("workout_download_success", params);
                if (byUser) {
                    view.onDownloadFinished(true);
                }
            } else {

                StatLogger.logEventWithParams("workout_download_failed", params);
                if (byUser) {
                    view.onDownloadFinished(false);
                }
            }
        }
    };
    private ExerciseExt exercise;

    public ExerciseDownloadPresenter(DownloadContract.DownloadView lifecycleView) {
        this.view = lifecycleView;
    }


    @Override
    public void onCreate() {
        this.courseDao = DaoFactory.getHiCourseDao();
        this.subCourseDao = DaoFactory.getHiSubCourseDao();
        this.actionDao = DaoFactory.getHiCourseActionDao();
        registerListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterListener();
        reset();
    }

    @Override
    public void setExercise(ExerciseExt exercise) {

        // Loading a new exercise drops the previous one's sources and pending ids, so listener
        // events for its downloads are ignored from then on.
        if (!TextUtils.isEmpty(courseKey)) {
            reset();
        }

        this.exercise = exercise;
        loadSources();
    }

    @Override
    public boolean isValid() {
        return exercise != null && exercise.isValid();
    }

    @Override
    public ExerciseExt getExercise() {
        return exercise;
    }

    private void registerListener() {
        if (!listenerRegistered) {
            PRDownloader.getWatcher().registerGlobalDownloadListener(downloadListener);
            listenerRegistered = true;
        }
    }

    private void unregisterListener() {

        if (listenerRegistered) {
            PRDownloader.getWatcher().unRegisterGlobalDownloadListener(downloadListener);
            listenerRegistered = false;
        }
    }


    /**
     * Only forgets the pending ids and makes no PRDownloader call, so started requests run on but
     * their events fail isTracked.
     */
    @Override
    public void cancelDownloads() {
        pendingIds.clear();
    }


    private void reset() {
        courseKey = "";
        downloadStartTime = 0;
        userStartTime = 0;
        sourcesById.clear();
        addedIds.clear();
        pendingIds.clear();
        exercise = null;
    }

    private void loadSources() {
        if (exercise == null) {
            return;
        }

        // Multi-course exercises key on course and challenge index: course "abs" at index 2 gives
        // "abs_2".
        if (exercise.isMultiCourse()) {
            courseKey = exercise.getCourseId() + "_" + exercise.getChallengeIndex();
        } else {
            courseKey = exercise.getCourseId();
            if (TextUtils.isEmpty(courseKey)) {
                courseKey = "COURSE_UNKNOWN";
            }
        }


        // These are cleared here too because setExercise skips reset when no exercise was loaded
        // before.
        sourcesById.clear();
        addedIds.clear();

        List<HiCourseAction> actions = exercise.getActionList();
        if (actions != null) {
            for (HiCourseAction action : actions) {

                DownloadSource s = action.transferDownloadSource();
                int downloadId = s.getDownloadId();
                // The first source seen for an id wins, and actions are read before music, so an
                // action's source shadows a music source with the same id.
                if (!addedIds.contains(downloadId)) {
                    addedIds.add(downloadId);
                    sourcesById.put(downloadId, s);

                }

            }
        }

        List<DownloadSource> sources = FilePaths.defaultMusicSources();
        if (sources != null) {
            for (DownloadSource s : sources) {
                int downloadId = s.getDownloadId();
                if (!addedIds.contains(downloadId)) {
                    addedIds.add(downloadId);
                    sourcesById.put(downloadId, s);
                }
            }
        }
    }

    @Override
    public int getMediaCount() {
        return sourcesById.size();
    }

    /**
     * An exercise with no sources counts as complete, since the loop never runs.
     */
    @Override
    public boolean isAllFilesExist() {
        for (DownloadSource s : sourcesById.values()) {
            if (!s.isFileExist()) {
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean isDownloading() {
        return !pendingIds.isEmpty();
    }

    /**
     * Network is always required; the storage permissions are checked only when CourseUtils
     * enables the check.
     */
    @Override
    public boolean hasPermissions(Context context) {

        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        return NetworkUtils.isConnected(context)
                && (!CourseUtils.isPermissionCheckEnabled()
                || PermissionUtils.hasPermissions(context, permissions));
    }

    @Override
    public void preload() {
        downloadMediaFiles(false);
    }

    @Override
    public void startDownload() {
        downloadMediaFiles(true);
    }


    /**
     * An exercise must be set first, because its course id is read for stats on user and preload
     * paths.
     */
    @Override
    public void downloadMediaFiles(boolean byUser) {

        long startTime = System.currentTimeMillis();
        // A batch is running, so no new requests are made; a user call during a preload only
        // switches the batch to user mode and starts the user timer.
        if (!pendingIds.isEmpty()) {
            bbase.log(TAG, "downloadMediaFile: downloading yet");
            if (byUser && !startedByUser) {
                StatLogger.logEventWithValue("workout_start_click_for_download", exercise.getCourseId());
                userStartTime = startTime;
                startedByUser = true;
            }
        } else {
            // Starts a fresh batch, replacing whatever mode the previous batch had.
            startedByUser = byUser;
            if (byUser) {
                StatLogger.logEventWithValue("workout_start_click_for_download", exercise.getCourseId());
                userStartTime = startTime;
            }
            pendingIds.clear();
            Collection<DownloadSource> sourceList = sourcesById.values();
            List<DownloadRequest> requests = new ArrayList<>();
            for (DownloadSource source : sourceList) {
                if (!source.isFileExist() && !pendingIds.contains(source.getDownloadId())) {
                    pendingIds.add(source.getDownloadId());
                    DownloadRequest request = PRDownloader.makeBuilder(source.getUrl(), source.getDir(), source.getFileName())
                            .build();
                    requests.add(request);
                }
            }

            // downloadStartTime is set only when at least one file is missing.
            if (!requests.isEmpty()) {
                downloadStartTime = startTime;
                if (byUser) {
                    view.showDownloadProgress(countExistingFiles(), sourcesById.size());
                } else {
                    StatLogger.logEventWithValue("workout_preload", exercise.getCourseId());
                }

                for (DownloadRequest request : requests) {
                    request.start();
                }
                requests.clear();
                bbase.log(TAG, "downloadMediaFile: start download " + pendingIds.size());
            } else {

                bbase.log(TAG, "downloadMediaFile: all file is downloaded already");
                if (byUser) {
                    view.onDownloadFinished(true);
                }

            }

        }
    }

    /**
     * Counts sources whose file is on disk: 5 sources with 2 present gives 2, shown as 2 of 5.
     */
    private int countExistingFiles() {
        int result = 0;
        for (DownloadSource source : sourcesById.values()) {
            result = source.isFileExist() ? result + 1 : result;
        }
        return result;
    }
}
