package com.welrirel.sescopg.custom.materialrefresh;

/**
 * 头部刷新观察者
 * 
 */
public interface MaterialHeadListener {

    /**
     * 下拉监视
     * 
     * @param materialRefreshLayout
     * @param progress
     */
    public void onPull(MaterialRefreshLayout materialRefreshLayout, float progress);

    /**
     * 刷新中
     * 
     * @param materialRefreshLayout
     */
    public void onRefreshing(MaterialRefreshLayout materialRefreshLayout);

    /**
     * 完成刷新
     * 
     * @param materialRefreshLayout
     */
    public void onComlete(MaterialRefreshLayout materialRefreshLayout);

    /**
     * 开始刷新
     * 
     * @param materialRefreshLayout
     */
    public void onBegin(MaterialRefreshLayout materialRefreshLayout);

    /**
     * Called when the user lets go of the pull. progress is measured the same way as in onPull.
     */
    public void onRelease(MaterialRefreshLayout materialRefreshLayout, float progress);
}
