package com.lorvalix.electro.interfaces;

/**
 * 列表 Fragment 的 Adapter 回调：adapter 为空时先 createAdapter，然后每次都 refreshAdapter
 */
public interface AdapterCallBack<A> {
    A createAdapter();

    void refreshAdapter();
}
