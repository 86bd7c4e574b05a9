// Stand-in for the iFlytek sign-in SDK interface com.iflytek.uaac.UccpWebInterface: how the sign-in
// pages' results reach the app (util/AccountHelper implements it; util/UccpWebPlugin calls it).
package com.iflytek.uaac;

public interface UccpWebInterface {
    void failMsg(String msg);

    void personLogin(String result);

    void legalPersonLogin(String result);

    void onBack();
}
