/*
 * Shows a bottom menu whose rows are driven by one array of listeners. Each setter fills one slot,
 * and readArguments then shows every row that has a listener, hides the rest and wires the clicks.
 * The setters therefore have to be called before readArguments runs. The delete-from-collection
 * row may also get its own label.
 */
package app.core;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ir.elrelio.R;

/**
 * Bottom menu presenter: each row is shown only when its listener has been set.
 */
public class ProfessionalMenuDialog extends BaseFragment {
    /**
     * The order here is the slot order the setters use: listeners[i] belongs to rowIds[i], so
     * adding or moving a row means changing both.
     */
    private final int[] rowIds = {R.id.menu_cancel, R.id.menu_download, R.id.menu_copy_url,
            R.id.menu_turn_on_notification, R.id.menu_turn_off_notification, R.id.menu_collection_delete,
            R.id.menu_collection_edit, R.id.menu_collection_add, R.id.menu_delete_from_collection,
            R.id.menu_block, R.id.menu_see_profile_photo, R.id.menu_see_profile_story};
    /**
     * This array has the same length as rowIds, so every row has exactly one slot, and empty slots
     * stay null.
     */
    private final View.OnClickListener[] listeners = new View.OnClickListener[rowIds.length];
    private String deleteFromCollectionText;

    public ProfessionalMenuDialog() {
        super(R.layout.layout_dialog_menu);
    }

    public void setCancelListener(View.OnClickListener l) { listeners[0] = l; }

    public void setDownloadListener(View.OnClickListener l) { listeners[1] = l; }

    public void setCopyUrlListener(View.OnClickListener l) { listeners[2] = l; }

    public void setTurnOnNotificationListener(View.OnClickListener l) { listeners[3] = l; }

    public void setTurnOffNotificationListener(View.OnClickListener l) { listeners[4] = l; }

    public void setCollectionDeleteListener(View.OnClickListener l) { listeners[5] = l; }

    public void setCollectionEditListener(View.OnClickListener l) { listeners[6] = l; }

    public void setCollectionAddListener(View.OnClickListener l) { listeners[7] = l; }

    /** text is the row's label, naming the collection. */
    public void setDeleteFromCollectionListener(View.OnClickListener l, String text) {
        listeners[8] = l;
        deleteFromCollectionText = text;
    }

    public void setBlockListener(View.OnClickListener l) { listeners[9] = l; }

    public void setSeeProfilePhotoListener(View.OnClickListener l) { listeners[10] = l; }

    public void setSeeProfileStoryListener(View.OnClickListener l) { listeners[11] = l; }

    /**
     * Rows are set up in readArguments, so nothing is done here.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void readArguments(Fragment fragment) {
        for (int i = 0; i < rowIds.length; i++) {
            View row = rootView.findViewById(rowIds[i]);
            // A row with no listener is hidden and given a null listener.
            row.setVisibility(listeners[i] != null ? View.VISIBLE : View.GONE);
            row.setOnClickListener(listeners[i]);
        }
        // Without a label from the setter, the row keeps the text from the layout.
        if (deleteFromCollectionText != null)
            ((TextView) rootView.findViewById(R.id.menu_delete_from_collection)).setText(deleteFromCollectionText);
    }

    @Override
    public void onDestroy(Fragment fragment) {
        releaseView(rootView);
    }
}
