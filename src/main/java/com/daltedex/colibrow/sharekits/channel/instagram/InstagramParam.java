package com.daltedex.colibrow.sharekits.channel.instagram;

import com.daltedex.colibrow.sharekits.pattern.ShareParam;

/**
 * An Instagram share: the content uri of the image.
 */
public class InstagramParam extends ShareParam {
    private String fileUri;

    public InstagramParam(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getFileUri() {
        return fileUri;
    }
}
