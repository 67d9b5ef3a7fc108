/*
 * Public string fields linking a fault code GUID to an ID, name and link type.
 */
package com.welrirel.sescopg.model;

/**
 * 故障代码连接对象
 */
public class FaultCodeLinkInfo {
    public String faultCodeGUID = "";
    
    public String ID = "";
    
    public String Name = "";
    
    public String linkType = "";
}
