/*
 * Stand-in for the chat SDK's client (io.rong.imlib.RongIMClient): the connect callback and its
 * error type. RongIM.connect returns the one client.
 */
package io.rong.imlib;

public class RongIMClient {
	private static final RongIMClient client = new RongIMClient();

	public static RongIMClient getInstance() {
		return client;
	}

	public enum ErrorCode {
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onError(ErrorCode errorCode);

		public abstract void onSuccess(String userId);
	}
}
