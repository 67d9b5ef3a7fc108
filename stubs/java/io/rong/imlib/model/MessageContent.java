/*
 * Stand-in for the chat SDK's message body base (io.rong.imlib.model.MessageContent).
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
