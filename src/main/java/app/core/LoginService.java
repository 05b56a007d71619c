/*
 * Stores the given API client and offers no calls of its own.
 */
package app.core;

public class LoginService {
    private ApiClient session;

    public LoginService(ApiClient session) {
        this.session = session;
    }
}
