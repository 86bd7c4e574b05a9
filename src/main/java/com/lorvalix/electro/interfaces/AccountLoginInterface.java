package com.lorvalix.electro.interfaces;

/**
 * 登录结果回调：AccountHelper 在登录成功时回调 true，用户从登录页返回时回调 false
 */
public interface AccountLoginInterface {
    void isLogin(boolean isLogin);
}
