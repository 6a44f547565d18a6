/*
 * Holds an email and a content string, both given to the constructor and both changeable through
 * setters, with no checks on either.
 */
package com.daltedex.veeu.network.bean;

/**
 * Body of POST feedback.
 */
public class FeedbackInfo {
    public FeedbackInfo(String email, String content) {
        this.email = email;
        this.content = content;
    }

    private String email;
    private String content;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
