package ir.elrelio.support;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Finding rows of lists and views of dialogs on the screen. */
public final class Views {

    private Views() {
    }

    /** The view of the row at a position, after laying the list out on a tall screen. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080 by 20000 size lets rows far down be laid out; a row still off screen has
        // no holder, and itemView then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a view of the dialog shown now. */
    @SuppressWarnings("deprecation")
    public static void clickInDialog(Activity a, int id) throws Exception {
        ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialogf")).getView().findViewById(id).performClick();
        // Lets the work started by the click run before the caller checks the screen.
        StandIns.settle();
    }
}
