/*
 * Describes one local image file by its path, the name of its folder and its modification time. It
 * can be built empty and filled through setters, or filled at once by the three-argument
 * constructor.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;

/**
 * 本地图片文件
 */
public class SimpleFileInfo implements Serializable {
    private String filePath;

    private String folderName;

    private long modifiedTime;

    public SimpleFileInfo() {
    }

    /**
     * Stores the arguments exactly as given, with no null or range checks, so any of them may be
     * null or 0.
     */
    public SimpleFileInfo(String filePath, String folderName, long modifiedTime) {
        this.filePath = filePath;
        this.folderName = folderName;
        this.modifiedTime = modifiedTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

}
