/*
 * Callback contract with a single method, checkRefresh, run when refresh should be checked.
 */
package com.fenlato.dai.xlistview;

public interface ICheckIsNeededRefresh {

    /**
     * 检测刷新
     */
    void checkRefresh();

}
