/*
 * Loads and saves a user's cookie store through the session kept in AppGlobals.store, keyed by
 * username; both methods lock on the class, so these two calls never run at once.
 */
package ir.dalnera;

import app.core.AppGlobals;
import app.core.SessionCookies;

import java.io.IOException;

import org.apache.http.impl.client.BasicCookieStore;

public class InstagramCookies {

    public static synchronized BasicCookieStore loadCookies(String username) {

            SessionCookies session = AppGlobals.store.getSession(username);
           if(session!=null)
               return session.getCookieStore();

        return null;
    }
    public static synchronized void saveCookies(BasicCookieStore ckStore,String username) throws IOException {


            SessionCookies session = new SessionCookies(username,ckStore);
            AppGlobals.store.saveSession(session);

    }



}
