package com.daltedex.business.func.applink;

public interface Callback2 {
    void fetch();
}
