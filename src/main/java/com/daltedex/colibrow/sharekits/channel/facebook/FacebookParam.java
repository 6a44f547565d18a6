package com.daltedex.colibrow.sharekits.channel.facebook;

import com.daltedex.colibrow.sharekits.pattern.ShareParam;

/**
 * A Facebook share: the image file to upload (shared as the link it gets) with the token that uploads it,
 * or a link to share directly; with a title, description, hashtag and extra link parameters.
 */
public class FacebookParam extends ShareParam {
    private String validToken;
    private String filePath;
    private String title;
    private String description;
    private String other;
    private String hashTag;
    private String linkUrl;

    public FacebookParam() {
    }

    public FacebookParam(String validToken, String filePath) {
        this.validToken = validToken;
        this.filePath = filePath;
    }

    public String getValidToken() {
        return validToken;
    }

    public void setValidToken(String validToken) {
        this.validToken = validToken;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
