/*
 * Base for messages: subclasses set the type field, which Java serialization skips, and must write
 * their own toString.
 */
package com.welrirel.sescopg.cloud;

/**
 * 融云消息
 */
public abstract class Message {

    protected transient String type;//消息类型

    public String getType() {
        return type;
    }

    public abstract String toString();
}
