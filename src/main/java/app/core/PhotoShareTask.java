/*
 * Shares a photo with each chosen user in turn. doInBackground runs sendPhotos, which calls
 * sendDirectMedia once per user with a single-id list, the stored token, MediaType.photo and the
 * message. onResult then hands the error and the null result to onSent, which does nothing unless
 * overridden.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class PhotoShareTask extends RequestTask {

	private DirectUser[] to;
	private String message, token;

	public PhotoShareTask(String source, DirectUser[] users, String message, String t) {
		super(source);
		this.to = users;
		this.message = message;
		token = t;

	}

	public Void sendPhotos() throws Exception {

		int len = to.length;
		List<String> choosen;
		for (int i = 0; i < len; i++) {
			choosen = new ArrayList<String>();
			choosen.add(to[i].getPk());
			// A failure for one user stops the loop and the exception propagates.
			AppGlobals.session.api.sendDirectMedia(null, choosen, token, MediaType.photo, message);
		}

		return null;
	}

	@Override
	public void onResult(Exception error, Object result) throws Exception {
		onSent(error, (Void) result);
	}

	public void onSent(Exception error, Void result) {
	}

	@Override
	public Object doInBackground() throws Exception {
		return sendPhotos();
	}

}
