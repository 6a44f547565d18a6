/*
 * Carries an inviter id and an invite code as two plain strings with a getter and setter each;
 * nothing checks them, so either may be null or empty.
 */
package com.daltedex.veeu.network.bean;

/**
 * Body of POST me/inviter.
 */
public class InviteInfo {
    private String inviter_id;
    private String invite_code;

    public String getInviter_id() {
        return inviter_id;
    }

    public void setInviter_id(String inviter_id) {
        this.inviter_id = inviter_id;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
