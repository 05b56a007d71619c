/*
 * Detects the soft keyboard opening or closing by comparing the root view's height with the
 * visible window frame on every global layout. Subclasses receive a callback only when the state
 * changes.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean keyboardVisible;
private View rootView;
    public KeyboardVisibilityListener(View rootView){

        this.rootView = rootView;
    }
    abstract public void onKeyboardShown(int keyboardSize, int bottom);

    abstract public void onKeyboardHidden(int keyboardSize, int bottom);

    @Override
    public void onGlobalLayout() {
        if(rootView==null){
            return ;
        }
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: root height 1920 and frame 0..1100 give heightDiff 820. That is above 500 px,
        // so the keyboard counts as shown.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);

        if (heightDiff > 500) {
            //keyboard is visible
            if (keyboardVisible) {
                return;
            }
            keyboardVisible = true;
            onKeyboardShown(heightDiff, r.bottom);
        } else {
            if (!keyboardVisible) {
                return;
            }
            keyboardVisible = false;
            onKeyboardHidden(heightDiff, r.bottom);
        }
    }

}
