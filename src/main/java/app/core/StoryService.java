/*
 * Keeps the ApiClient passed at construction and declares no methods.
 */
package app.core;

public class StoryService {
    private ApiClient session;

    public StoryService(ApiClient session) {
        this.session = session;
    }
}
