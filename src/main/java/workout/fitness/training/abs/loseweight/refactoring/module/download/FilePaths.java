/*
 * Resolves where course videos and default music are stored and checks whether a course's files
 * are all present. Every folder goes through getDir, which picks a shared app folder when the
 * permission check is enabled and otherwise the app's own storage. File names are prefixed with
 * the owning id, so one folder can hold the files of many courses.
 */
package workout.fitness.training.abs.loseweight.refactoring.module.download;

import android.os.Environment;

import com.daltedex.business.bbase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ServerUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.DownloadSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;

public class FilePaths {

    public static String getVideoDir() {
        return getDir("video");
    }

    public static String getVideoPath(String courseId, String url) {
        // 所有的视频都放在同一个路径下
        return getVideoDir() + File.separator + buildFileName(courseId, url);
    }

    /**
     * Joins the id and the name FileUtils.getFileName takes from the url. E.g. id "42" and name
     * "a.mp4" give "42_a.mp4".
     */
    public static String buildFileName(String targetId, String url) {
        return targetId + "_" + FileUtils.getFileName(url);
    }


    public static String getMusicDir() {
        return getDir("music");
    }

    /**
     * 判断课程是不是已经全部安装完毕了（包括默认音乐）
     */
    public static boolean isCourseDownloaded(List<HiCourseAction> actions) {
        // A null list skips the action check, so the default music alone decides the result; the
        // first missing file returns false.
        if(actions != null) {
            for (HiCourseAction action : actions) {
                DownloadSource source = action.transferDownloadSource();
                if (!source.isFileExist()) {
                    return false;
                }
            }
        }

        List<DownloadSource> sources = defaultMusicSources();
        for (DownloadSource source : sources) {
            if (!source.isFileExist()) {
                return false;
            }
        }

        return true;
    }

    public static String randomMusicPath() {
        List<DownloadSource> musics = defaultMusicSources();
        // Picks one of the three default tracks uniformly, whether or not that file exists yet.
        return musics.get(new Random().nextInt(musics.size())).getFullPath();
    }

    /**
     * Builds a new list on each call: the CDN base plus a fixed path and the file name, saved in
     * the music folder, with var "music_" plus the name, e.g. "music_music1.mp3".
     */
    public static List<DownloadSource> defaultMusicSources() {
        List<DownloadSource> sources = new ArrayList<>();
        String[] musicList = new String[]{"music1.mp3", "music2.mp3", "music3.mp3"};
        for (int i = 0; i < musicList.length; i++) {

            String fileName = musicList[i];
            String videoUrl = ServerUtils.getCdnUrl() + "/default/7Fit/music/default/" + fileName;
            String fileFolder = getMusicDir();
            DownloadSource music = new DownloadSource(videoUrl, fileFolder, fileName);
            music.setVar("music_" + fileName);
            sources.add(music);
        }

        return sources;
    }


    private static String getDir(String type) {
        return CourseUtils.isPermissionCheckEnabled() ? getSharedDir(type) : getAppFilesDir(type);
    }

    private static String getAppFilesDir(String type) {
        File dir;
        // The external app folder is used only when storage is mounted and the platform returns a
        // directory; otherwise the internal files folder plus the type name is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = bbase.app().getApplicationContext().getExternalFilesDir(type);
            if (dir != null) {
                return dir.getAbsolutePath();
            }

        }

        return bbase.app().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + type;
    }

    private static String getSharedDir(String type) {
        return FileUtils.getAppDir() + File.separator + type;
    }
}
