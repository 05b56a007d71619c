/*
 * Checks that presenters run inside their Android hosts. A CameraFragment added to a plain
 * activity shows the title and text from its arguments and empties its root view once it is
 * removed. An AnimatedDialogFragment with a SureDialog presenter shows its title, calls the
 * positive listener on click and is gone after the activity is recreated.
 */
package ir.elrelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.SureDialog;
import ir.elrelio.AppTestRunner;
import ir.elrelio.R;
import ir.elrelio.fragments.CameraFragment;
import ir.ui.AnimatedDialogFragment;

@RunWith(AppTestRunner.class)
public class PresenterHostTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because an AppCompatActivity requires an
            // AppCompat theme when it sets up its window.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void wrapperForwardsArgumentsAndLifecycleToItsPresenter() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", "Terms");
        args.putCharSequence("text", "Be kind.");
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "text").commit();
        // Runs the add at once, so the fragment's view exists for the lookups below.
        activity.getFragmentManager().executePendingTransactions();

        View root = fragment.getView();
        assertEquals("Terms", ((TextView) root.findViewById(R.id.text_view_just_text_option)).getText().toString());
        assertEquals("Be kind.", ((TextView) root.findViewById(R.id.text_option_just_text_message)).getText().toString());

        activity.getFragmentManager().beginTransaction().remove(fragment).commit();
        // Runs the removal at once, which calls the destroy hooks before the check below.
        activity.getFragmentManager().executePendingTransactions();
        // The presenter's destroy hook released its views.
        assertEquals(0, ((ViewGroup) root).getChildCount());
    }

    @Test
    public void sureDialogCallsItsPositiveListener() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        final boolean[] confirmed = {false};
        AnimatedDialogFragment dialog = new AnimatedDialogFragment();
        SureDialog sure = new SureDialog();
        sure.setTitle("Delete this collection?");
        sure.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed[0] = true;
            }
        });
        dialog.setPresenter(sure);
        // SCALE makes onStart grow and fade the view in instead of sliding it up.
        dialog.setPosition(AnimatedDialogFragment.Position.SCALE);
        dialog.show(activity.getFragmentManager(), "dialogf");
        activity.getFragmentManager().executePendingTransactions();
        // Showing the dialog is a fragment transaction; executing it and idling the main looper
        // lets onCreateView and onStart run, so the presenter's view exists.
        ShadowLooper.idleMainLooper();

        View root = sure.getRootView();
        assertEquals("Delete this collection?", ((TextView) root.findViewById(R.id.text_view_sure_title)).getText().toString());
        root.findViewById(R.id.button_sure_positive).performClick();
        assertTrue(confirmed[0]);

        // recreated by the system (a rotation), the dialog has no presenter and closes
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // This dialog is shown in an activity built through a controller, so that the activity can
        // be recreated.
        dialog = new AnimatedDialogFragment();
        dialog.setPresenter(new SureDialog());
        dialog.show(controller.get().getFragmentManager(), "dialogf");
        controller.get().getFragmentManager().executePendingTransactions();
        // Idling the main looper lets the dismissal requested in the restored fragment's onCreate
        // complete before the tag lookup.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("dialogf"));
    }
}
