/*
 * Stand-in for the chat SDK's conversation model (io.rong.imlib.model.Conversation): its type.
 */
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE
	}
}
