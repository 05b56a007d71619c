/*
 * Stores the question, an optional user and two click listeners set by the caller, then applies
 * them once the views exist. initViews wires the listeners to the buttons. readArguments fills in
 * the title and, when a user is set, shows and loads that user's picture.
 */
package app.core;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.elrelio.R;

/**
 * Confirmation dialog presenter: a question, optionally the user it is about, and positive and
 * negative buttons. Shown inside an AnimatedDialogFragment.
 */
public class SureDialog extends BaseFragment {
    private String title;
    private DirectUser recipient;
    private View.OnClickListener positiveListener, negativeListener;

    public SureDialog() {
        super(R.layout.layout_dialog_sure);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRecipient(DirectUser recipient) {
        this.recipient = recipient;
    }

    /**
     * This and setNegativeListener must be called before initViews. The buttons take the listener
     * values at that moment; a later call only changes the field.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    @Override
    public void initViews() {
        rootView.findViewById(R.id.button_sure_positive).setOnClickListener(positiveListener);
        rootView.findViewById(R.id.button_sure_negative).setOnClickListener(negativeListener);
    }

    @Override
    public void readArguments(Fragment fragment) {
        ((TextView) rootView.findViewById(R.id.text_view_sure_title)).setText(title);
        // Without a recipient the picture view keeps its layout visibility. A null title leaves
        // the text empty.
        if (recipient != null) {
            ImageView picture = (ImageView) rootView.findViewById(R.id.image_view_sure_user);
            picture.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(recipient.getProfilePicUrl()).into(picture);
        }
    }

    @Override
    public void onDestroy(Fragment fragment) {
        releaseView(rootView);
    }
}
