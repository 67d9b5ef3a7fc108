/*
 * Abstract click callback that gets the item as a plain Object, so receivers must cast it.
 */
package com.welrirel.sescopg.custom;

public abstract class IOnItemSelectListener{
    public abstract void onItemClick(Object obj);
}
