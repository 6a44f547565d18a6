/*
 * Serializable holder for a Twitter share: an optional link URL, an image URI string and
 * description text, any of which may be null. TwitterShare reads the package-private fields
 * directly rather than through the getters. The no-argument constructor leaves every field null
 * for setter-based filling.
 */
package com.daltedex.colibrow.sharekits.channel.twitter;

import com.daltedex.colibrow.sharekits.pattern.ShareParam;

import java.io.Serializable;
import java.net.URL;

public class TwitterParam extends ShareParam implements Serializable{
    URL mLinkUrl;
    String mFileUri;
    String mDescription;

    public TwitterParam() {

    }

    public TwitterParam(URL linkUrl, String fileUri, String description){
        mLinkUrl = linkUrl;
        mFileUri = fileUri;
        mDescription = description;
    }


    public String getFileUri() {
        return mFileUri;
    }

    public void setFileUri(String fileUri) {
        this.mFileUri = fileUri;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public URL getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(URL linkUrl) {
        this.mLinkUrl = linkUrl;
    }
}
