/*
 * An image view that keeps a checked flag and toggles it on every click. The flag is reflected in
 * the drawable state as state_checked, so selector drawables can show it. A registered
 * OnCheckedChangeListener is told only when the flag actually changes. Any click listener a caller
 * sets is wrapped so that the toggle always runs first.
 */
package ir.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class CheckableImageView extends AppCompatImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private OnCheckedChangeListener checkedChangeListener;
    private boolean checked = false;

    public CheckableImageView(Context context) {
        super(context);
        // Passing null still installs the toggling wrapper, so a click toggles the view even when
        // no caller ever sets a listener.
        setOnClickListener(null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(null);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(null);
    }



    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that mergeDrawableStates has room to add state_checked to the
        // array.
        extraSpace += 1;
        final int[] drawableState = super.onCreateDrawableState(extraSpace);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean newState) {
        // Setting the same value again does nothing, so the drawable is not refreshed and the
        // listener is not called twice for one state.
        if (this.checked != newState) {
            this.checked = newState;
            refreshDrawableState();
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, newState);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // Each call replaces the previous wrapper. The toggle runs before the caller's listener,
        // so that listener already sees the new checked value.
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggle();
                if (listener != null) {
                    listener.onClick(v);
                }
            }

        });

    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }


    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableImageView checkableView, boolean checked);
    }
}
