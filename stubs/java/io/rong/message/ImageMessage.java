/*
 * Stand-in for the chat SDK's image message body (io.rong.message.ImageMessage): thumbnail and
 * remote image addresses.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
	private Uri thumUri;
	private Uri remoteUri;

	public void setThumUri(Uri thumUri) {
		this.thumUri = thumUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}
}
