/*
 * Callback for reporting which item was chosen, by id, together with its view.
 */
package app.core;

import android.view.View;

public interface ItemSelectionListener {
    public void onItemSelected(int id, View view);
}
