/*
 * Pairs a username with its login cookies and converts them between the Apache HttpClient cookie
 * store and CookieRecord objects. One constructor copies a live cookie store into records; the
 * other takes records that are already loaded, such as those LoginDatabase deserializes.
 * getCookieStore builds a fresh store from the records on each call, so changes made to that store
 * do not reach the records kept here.
 */
package app.core;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SessionCookies {

    private String username;

    private CookieRecord[] cookies;


    public SessionCookies(String username, BasicCookieStore cookieStore) {
        this.username = username;
        cookies = toCookieRecords(cookieStore);
    }

    public SessionCookies(String username, CookieRecord[] cookies) {
        this.username = username;
        this.cookies = cookies;
    }

    /**
     * Copies the name, value and secure flag, plus any non-null comment, expiry, domain and path,
     * onto a new BasicClientCookie. A null records array throws NullPointerException at
     * records.length.
     */
    private BasicCookieStore toCookieStore(CookieRecord[] records) {
        Cookie[] cookies = new Cookie[records.length];
        for (int w = 0; w < records.length; w++) {
            CookieRecord animal = records[w];
            BasicClientCookie basicClientCookie = new BasicClientCookie(animal.getName(), animal.getValue());
            if (animal.getComment() != null)
                basicClientCookie.setComment(animal.getComment());
            if (animal.getExpiryDate() != null)
                basicClientCookie.setExpiryDate(animal.getExpiryDate());
            if (animal.getDomain() != null)
                basicClientCookie.setDomain(animal.getDomain());
            if (animal.getPath() != null)
                basicClientCookie.setPath(animal.getPath());
            basicClientCookie.setSecure(animal.isSecure());
            basicClientCookie.setValue(animal.getValue());

            cookies[w] = basicClientCookie;
        }
        BasicCookieStore cookieStore = new BasicCookieStore();
        // addCookies adds each cookie through addCookie. That replaces a stored cookie with the
        // same name, domain and path and drops cookies that have already expired, so the store can
        // end up with fewer cookies than there are records.
        cookieStore.addCookies(cookies);
        return cookieStore;
    }

    private CookieRecord[] toCookieRecords(BasicCookieStore cookieStore) {

        // A null store gives a null array rather than an empty one.
        if (cookieStore == null)
            return null;
        List<Cookie> objects = cookieStore.getCookies();
        // One record per cookie, kept in the order the store's list returns them.
        CookieRecord[] records = new CookieRecord[objects.size()];


        for (int w = 0; w < objects.size(); w++) {
            Cookie animal = objects.get(w);
            CookieRecord record = new CookieRecord(animal.getName(), animal.getValue());

            if (animal.getComment() != null)
                record.setComment(animal.getComment());
            if (animal.getExpiryDate() != null)
                record.setExpiryDate(animal.getExpiryDate());
            if (animal.getDomain() != null)
                record.setDomain(animal.getDomain());
            if (animal.getPath() != null)
                record.setPath(animal.getPath());
            record.setSecure(animal.isSecure());
            record.setValue(animal.getValue());

            records[w] = record;
        }
        return records;
    }

    public String getUsername() {
        return username;
    }

    public CookieRecord[] getCookies() {
        return cookies;
    }

    public BasicCookieStore getCookieStore() {
        return toCookieStore(this.cookies);
    }

}
