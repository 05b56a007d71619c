/*
 * Shows a BaseFragment presenter's root view as the content of a full-width dialog window and
 * drives that presenter through the fragment lifecycle. The setters configure it before show.
 * onCreateDialog reads the outside-touch flag, and onCreateView builds the presenter's view once
 * and lets it read this fragment's arguments. Each onStart sizes and places the window, replays
 * the entrance animation and then calls the presenter; every later lifecycle callback runs the
 * superclass first and the presenter second.
 */
package ir.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.core.BaseFragment;

/**
 * A dialog hosting a presenter (SureDialog, ProfessionalMenuDialog, ShareOptions). Its view slides
 * up from the bottom or scales in, and the dialog forwards its lifecycle to the presenter the way
 * PresenterFragment does.
 */
@SuppressWarnings("deprecation")
public class AnimatedDialogFragment extends DialogFragment {

    /**
     * Chooses the entrance animation in onStart: BOTTOM slides the view up from below the screen,
     * and SCALE grows it from half size while fading it in.
     */
    public enum Position {
        BOTTOM, SCALE
    }

    private BaseFragment presenter;
    /**
     * The defaults slide in from below into a window anchored at the bottom, animate for 400 ms
     * and let the window height wrap its content; position, gravity, duration and height are read
     * again on every onStart.
     */
    private Position position = Position.BOTTOM;
    private int gravity = Gravity.BOTTOM;
    private int duration = 400;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Read only in onCreateDialog, so it takes effect only if it is set before the dialog is
     * built.
     */
    private boolean cancelableOnTouchOutside;
    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;

    public void setPresenter(BaseFragment presenter) {
        this.presenter = presenter;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Recreated by the system (after a rotation, say), the dialog has no presenter: it closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested here, before DialogFragment puts the view into the dialog, because window
        // features must be requested before any content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view left from an earlier onCreateView is returned as it is, so createView and
        // readArguments run only the first time.
        if (presenter.getRootView() == null) {
            presenter.createView(inflater, container);
            presenter.readArguments(this);
        }
        return presenter.getRootView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent background drops the default dialog frame so that only the presenter's
        // view is visible; the width is always MATCH_PARENT and only the height is configurable.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        window.setGravity(gravity);
        View view = presenter.getRootView();
        if (position == Position.BOTTOM) {
            // The starting offset is the display height in pixels, e.g. 1920 on a 1920-pixel-tall
            // screen, which places the view fully below the screen before it slides to 0.
            view.setTranslationY(view.getResources().getDisplayMetrics().heightPixels);
            view.animate().translationY(0).setDuration(duration).start();
        } else {
            view.setScaleX(0.5f);
            view.setScaleY(0.5f);
            view.setAlpha(0f);
            view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration).start();
        }
        presenter.onStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so that a dialog dismissed in onCreate for lack of a presenter can still be
        // destroyed.
        if (presenter != null)
            presenter.onDestroy(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null)
            onCancelListener.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }
}
