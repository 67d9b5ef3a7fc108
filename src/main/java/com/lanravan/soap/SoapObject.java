/*
 * Describes a SOAP call by namespace and method name, collecting properties in a map that the
 * constructor creates.
 */
package com.lanravan.soap;

import java.util.HashMap;

public class SoapObject {
    public String nameSpace = "";
    public String methodName = "";

    public HashMap<String, Object> property = null;

    public SoapObject(String nameSpace, String methodName) {
        this.nameSpace = nameSpace;
        this.methodName = methodName;
        this.property = new HashMap<String, Object>();
    }

    public void addProperty(String propName, Object value) {
        // Adding an existing property name replaces its value.
        this.property.put(propName, value);
    }
}
