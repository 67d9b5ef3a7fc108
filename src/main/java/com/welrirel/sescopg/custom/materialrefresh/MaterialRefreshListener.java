/*
 * Subclasses must implement onRefresh. onfinish and onRefreshLoadMore have empty bodies, so
 * overriding them is optional.
 */
package com.welrirel.sescopg.custom.materialrefresh;

public abstract class MaterialRefreshListener {
    /**
     * 刷新时
     *
     * @param materialRefreshLayout
     */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /**
     * 刷新结束，恢复到默认状态
     */
    public void onfinish() {
    }

    /**
     * 加载更多时
     *
     * @param materialRefreshLayout
     */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
