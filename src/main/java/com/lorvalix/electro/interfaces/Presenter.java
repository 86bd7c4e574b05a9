/*
 * PersonInfoActivity and SimpleBackActivity call initView, initData, then initEvent in onCreate.
 */
package com.lorvalix.electro.interfaces;

/**
 * Activity/Fragment 的初始化三步：界面、数据、事件
 */
public interface Presenter {
    void initView();

    void initData();

    void initEvent();
}
