/*
 * One-method callback that receives the BackHandledFragment to keep as the current selection.
 */
package com.welrirel.sescopg.custom;

public interface BackHandledInterface{
    // 设置当前显示的 Fragment
    public void setSelectedFragment(BackHandledFragment selectedFragment);
}
