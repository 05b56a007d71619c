/*
 * Holds the ApiClient it is given and defines no calls of its own.
 */
package app.core;

public class ApiService {
    private ApiClient session;

    public ApiService(ApiClient session) {
        this.session = session;
    }
}
