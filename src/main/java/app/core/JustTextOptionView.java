/*
 * A fragment view that shows a title and a message read from the fragment's arguments, with a back
 * button. initViews binds the widgets from the layout, readArguments fills them, and onDestroy
 * releases the root view. The other lifecycle hooks are empty.
 */
package app.core;

import android.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ir.elrelio.R;
import ir.elrelio.fragments.PresenterFragment;

public class JustTextOptionView extends BaseFragment {

    private TextView titleView;
    private ImageButton backButton;
    private TextView messageView;

    public JustTextOptionView(LayoutInflater inflater, ViewGroup parentView) {
        super(inflater, parentView, R.layout.layout_option_just_text);

    }

    /**
     * This depends on initViews having run first, because backButton, titleView and messageView
     * are assigned there. The fragment must carry an arguments Bundle. Its "title" and "text"
     * entries are optional.
     */
    @Override
    public void readArguments(final Fragment fragment) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation only happens when the hosting fragment is a PresenterFragment.
                // For any other fragment the tap does nothing.
                if (fragment instanceof PresenterFragment) {
                    getActivity().onBackPressed();
                }
            }
        });

        CharSequence title = fragment.getArguments().getCharSequence("title");
        // A missing entry shows as empty text rather than passing null to setText.
        if (title == null) {
            title = "";
        }
        titleView.setText(title);

        CharSequence text = fragment.getArguments().getCharSequence("text");
        if (text == null) {
            text = "";
        }
        messageView.setText(text);



    }

    @Override
    public void onDestroy(Fragment fragment) {
        super.releaseView(rootView);
    }

    @Override
    public void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.text_view_just_text_option);
        backButton = (ImageButton) rootView.findViewById(R.id.image_button_option_just_text_back);
        messageView =(TextView) rootView.findViewById(R.id.text_option_just_text_message);
        // LinkMovementMethod makes links in the message text clickable.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume(Fragment fragment) {

    }

    @Override
    public void onPause(Fragment fragment) {

    }

    @Override
    public void onStop(Fragment fragment) {

    }

    @Override
    public void onStart(Fragment fragment) {

    }

    @Override
    public void onDestroyView(Fragment fragment) {

    }


}
