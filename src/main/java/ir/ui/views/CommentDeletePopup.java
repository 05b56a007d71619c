/*
 * A popup window that inflates a layout with a close button, a delete button and a message text.
 * The close button dismisses the popup by default. Callers attach the delete action and the text
 * through setters after construction.
 */
package ir.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.elrelio.R;

public class CommentDeletePopup extends PopupWindow {

    private ImageView closeButton;
    private ImageView deleteButton;
    private TextView messageView;

    public CommentDeletePopup(Context context, int width, int height) {
        super(width, height);

        // The view is inflated with no parent, because a popup has no container to attach it to.
        // Its root layout parameters therefore come from the popup's size, not from a parent.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_comment_delete, null, false);
        setContentView(contentView);
        bindViews(contentView);
    }

    private void bindViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.closet_btn_comment_popup);
        deleteButton = (ImageView) view.findViewById(R.id.delete_popup_comment);
        messageView = (TextView) view.findViewById(R.id.popup_text);

        // This is the default close behaviour. A later call to setCloseClickListener replaces it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setDeleteClickListener(View.OnClickListener clickListener) {
        deleteButton.setOnClickListener(clickListener);
    }

    /**
     * Despite its name, this sets whatever message text the popup shows.
     */
    public void setCountText(String message) {
        messageView.setText(message);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        // Replaces the default dismiss handler, so the popup stays open unless the given listener
        // dismisses it.
        closeButton.setOnClickListener(listener);
    }
}
