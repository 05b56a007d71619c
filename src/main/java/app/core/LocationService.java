/*
 * Stores the given API client and offers no calls of its own.
 */
package app.core;

public class LocationService {
    private ApiClient session;

    public LocationService(ApiClient session) {
        this.session = session;
    }
}
