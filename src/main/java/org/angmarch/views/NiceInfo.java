/*
 * Plain holder pairing an ID and name with any data object.
 */
package org.angmarch.views;

public class NiceInfo {
    public String ID = "";
    public String Name = "";
    public Object Data = null;
}
