package ir.elrelio;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.core.GalleryAdapter;
import app.core.MediaUtils;
import ir.a.MediaType;
import ir.a.PickerType;

/**
 * Grid of the device's photos and videos (extra "type": a story takes one item, a timeline post
 * up to ten as an album). Next hands the checked items back to the home screen, which opens the
 * share screen over itself.
 */
public class MediaPickerActivity extends BaseActivity {

    private static final int COLUMNS = 4;

    /**
     * Shown by GalleryAdapter while at least one item is checked.
     */
    public View nextConfirm;
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);
        PickerType type = (PickerType) getIntent().getSerializableExtra("type");

        // The second argument limits the selection to 1 for a story and 10 for any other type,
        // including a missing one.
        adapter = new GalleryAdapter(COLUMNS, type == PickerType.STORY_POST ? 1 : 10);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_media_picker);
        // This column count matches the one given to the adapter, so the grid and the adapter
        // agree.
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        recyclerView.setAdapter(adapter);
        adapter.setItems(MediaUtils.loadMediaFiles(this, MediaType.BOTH));

        nextConfirm = findViewById(R.id.text_view_media_picker_next);
        nextConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is the picker's own intent, still carrying its "type", which
                // LaunchActivity adopts as its intent.
                setResult(RESULT_OK, getIntent().putExtra("items", adapter.getSelectedItems()));
                finish();
            }
        });
    }
}
