/*
 * Keeps the ApiClient passed to its constructor; no member reads it.
 */
package app.core;

public class SessionHolder {
    private ApiClient session;

    public SessionHolder(ApiClient session) {
        this.session = session;
    }


}
