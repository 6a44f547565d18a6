/*
 * Pairs the view and presenter interfaces for downloading an exercise's media files. The presenter
 * takes an exercise, reports how many files it needs and whether they are all on disk, and starts
 * either a background preload or a user-started download. The view gets progress counts and a
 * final success flag.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.helpers.contracts;

import android.content.Context;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;

public interface DownloadContract extends BasePresenter {

    interface DownloadView extends BaseView {

        /**
         * Both arguments count files: progress is how many already exist and total is how many the
         * exercise needs.
         */
        void updateProgress(int progress, int total);

        void showDownloadProgress(int progress, int total);

        void onDownloadFinished(boolean result);
    }

    interface DownloadPresenter extends BasePresenter {


        void setExercise(ExerciseExt exercise);

        boolean isValid();

        ExerciseExt getExercise();

        boolean hasPermissions(Context context);

        boolean isAllFilesExist();

        int getMediaCount();

        void preload();

        void startDownload();

        /**
         * byUser selects between a user-started download, which drives the view, and a silent
         * preload.
         */
        void downloadMediaFiles(boolean byUser);


        boolean isDownloading();

        void cancelDownloads();
    }
}
