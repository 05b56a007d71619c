/*
 * Sends the message to each chosen user with a separate request. doInBackground calls sendToAll,
 * which calls sendHashtag once per user with a one-element id list, the stored token and the
 * message. onResult then passes the outcome to the empty onSent hook.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class MessageSendTask extends RequestTask {

	private DirectUser[] to;
	private String message, token;

	public MessageSendTask(String source, DirectUser[] users, String message, String t) {
		super(source);
		to = users;
		this.message = message;
		token = t;
	}

	public Void sendToAll() throws Exception {

		int len = to.length;
		List<String> choosen;
		for (int i = 0; i < len; i++) {
			choosen = new ArrayList<String>();
			choosen.add(to[i].getPk());
			// A throw here ends the loop, so users after the failing one get nothing.
			AppGlobals.session.api.sendHashtag(null, choosen, token, message);
		}

		return null;
	}

	@Override
	public void onResult(Exception error, Object result) throws Exception {
		onSent(error, (Void) result);
	}

	public void onSent(Exception error, Void result) throws Exception {
	}

	@Override
	public Object doInBackground() throws Exception {
		return sendToAll();
	}

}
