/*
 * Holds the ApiClient given at construction; nothing here reads it.
 */
package app.core;

public class ActivityHolder {

    private ApiClient session;

    public ActivityHolder(ApiClient session) {
        this.session = session;
    }


}
