/*
 * Four strings describe a sign-in with a third party: its type, token, user id and an account
 * name. Each field has a getter and a setter and is not validated.
 */
package com.daltedex.veeu.network.bean;

/**
 * Body of POST me: the sign-in of the host app.
 */
public class ThirdPartyInfo {
    private String third_party_type;
    /**
     * Type, token and uid are independent fields; nothing here checks that they belong together or
     * that any of them is non-empty.
     */
    private String third_party_token;
    private String third_party_uid;
    private String account_name;

    public String getThird_party_type() {
        return third_party_type;
    }

    public void setThird_party_type(String third_party_type) {
        this.third_party_type = third_party_type;
    }

    public String getThird_party_token() {
        return third_party_token;
    }

    public void setThird_party_token(String third_party_token) {
        this.third_party_token = third_party_token;
    }

    public String getThird_party_uid() {
        return third_party_uid;
    }

    public void setThird_party_uid(String third_party_uid) {
        this.third_party_uid = third_party_uid;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }
}
