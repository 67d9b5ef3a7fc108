/*
 * Holds a SOAP header's namespace and name, plus an element map that the constructor creates for
 * addElement to fill.
 */
package com.lanravan.soap;

import java.util.HashMap;

public class SoapHeader {
    public String nameSpace = "";
    public String headerName = "";
    public HashMap<String, Object> element = null;

    public SoapHeader(String nameSpace, String headerName) {
        this.nameSpace = nameSpace;
        this.headerName = headerName;
        this.element = new HashMap<String, Object>();
    }

    public void addElement(String eleName, Object value) {
        // Adding an element name that is already present overwrites its earlier value.
        element.put(eleName, value);
    }
}
