/*
 * Stand-in for the chat SDK's message (io.rong.imlib.model.Message): who sent it to whom, when,
 * which way, and its body.
 */
package io.rong.imlib.model;

/**
 * Only direction and content can be read back; the SDK's Message also has getters for the rest,
 * such as getTargetId and getSentTime.
 */
public class Message {
	public enum SentStatus {
		SENT
	}

	public enum MessageDirection {
		SEND, RECEIVE
	}

	private String objectName;
	private Conversation.ConversationType conversationType;
	private String targetId;
	private String senderUserId;
	private long sentTime;
	private long receivedTime;
	private SentStatus sentStatus;
	private MessageDirection messageDirection;
	private MessageContent content;

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setConversationType(Conversation.ConversationType conversationType) {
		this.conversationType = conversationType;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public MessageContent getContent() {
		return content;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}
}
