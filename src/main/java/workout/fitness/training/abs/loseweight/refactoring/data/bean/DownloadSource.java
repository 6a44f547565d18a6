/*
 * Describes one download by url, target directory and file name, plus a caller tag in var. The
 * download id is derived from the three location fields only, so two sources with the same url,
 * dir and file name share an id whatever their var.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.File;
import java.io.Serializable;
import workout.fitness.training.abs.loseweight.refactoring.module.download.UniqueIds;

/**
 * 下载源：地址、保存目录、文件名，var 为业务标记（如动作 id）
 */
public class DownloadSource implements Serializable {
    private String url;

    private String dir;

    private String fileName;

    private String var;

    /**
     * The no-arg constructor leaves every field null.
     */
    public DownloadSource() {
    }

    public DownloadSource(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    public int getDownloadId() {
        return UniqueIds.uniqueId(url, dir, fileName);
    }

    public String getFullPath() {
        // Joins the parts with the platform separator; a null dir or file name appears as the text
        // "null" in the path, as in "null/a.mp4".
        return dir + File.separator + fileName;
    }

    public boolean isFileExist() {
        // The null checks run first, so a half-filled source reports false without touching the
        // file system.
        return dir != null && fileName != null && new File(getFullPath()).exists();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

}
