package com.daltedex.colibrow.sharekits.channel.others;

import com.daltedex.colibrow.sharekits.pattern.ShareParam;

/**
 * A share through the system chooser: the chooser title, the content uri of the image and the text.
 */
public class OtherParam extends ShareParam {
    private String title;
    private String fileUri;
    private String description;

    public OtherParam(String title, String fileUri, String description) {
        this.title = title;
        this.fileUri = fileUri;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getDescription() {
        return description;
    }
}
