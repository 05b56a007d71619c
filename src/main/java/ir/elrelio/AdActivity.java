package ir.elrelio;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad screen (ads are not rebuilt here): started wherever MediaUtils.isAvailable()
 * is false, it shows a plain notice and is closed with back.
 */
public class AdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView notice = new TextView(this);
        notice.setText(R.string.ad_notice);
        // The notice sits in a bare FrameLayout with no close control, so leaving relies on the
        // default back handling.
        FrameLayout frame = new FrameLayout(this);
        frame.addView(notice);
        setContentView(frame);
    }
}
