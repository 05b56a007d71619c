/*
 * Reports a search outcome: either an error, or the query with its typed results.
 */
package app.core;

import java.util.ArrayList;

public interface ResultCallback<T extends BaseModel> {
    void onError(Exception result);
    void onSuccess(String query, ArrayList<T> results);
}
