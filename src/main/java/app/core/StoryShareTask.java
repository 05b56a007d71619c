/*
 * Shares a story with each chosen user separately. doInBackground runs sendStories, which calls
 * sendStory once per user with a one-element id list, the stored token and the message. onResult
 * then casts the result to Void and hands it with any error to onSent, which is empty unless a
 * subclass overrides it.
 */
package app.core;

import java.util.ArrayList;

public class StoryShareTask extends RequestTask {
    private DirectUser[] to;
    private String message, token;

    public StoryShareTask(String source, DirectUser[] users, String message, String t) {
        super(source);
        to = users;
        this.message = message;
        token = t;

    }

    public Void sendStories() throws Exception {

        int len = to.length;
        ArrayList<String> choosen;
        for (int i = 0; i < len; i++) {
            choosen = new ArrayList<String>();
            choosen.add(to[i].getPk());
            // Each user gets a separate call, and an exception for one stops the calls for the
            // rest.
            AppGlobals.session.api.sendStory(null, choosen, token, message);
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
        return sendStories();
    }

}
