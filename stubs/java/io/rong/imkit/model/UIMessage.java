/*
 * Stand-in for the chat UI kit's displayed message (io.rong.imkit.model.UIMessage).
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage extends Message {
}
