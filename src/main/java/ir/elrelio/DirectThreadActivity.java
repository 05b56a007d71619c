/*
 * Shows one direct-message thread and lets the user send texts or likes. onCreate shows the copy
 * passed in, then loadItems fetches pages in the background. The first page replaces the whole
 * view through showThread and triggers markSeen; later pages use oldestCursor to add older items.
 * The fields hasOlder, oldestCursor and loading are shared by the scroll listener and the
 * background callbacks. Together they keep the listener from starting a page while another fetch
 * is running.
 */
package ir.elrelio;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.AppGlobals;
import app.core.BackgroundTask;
import app.core.DirectItemType;
import app.core.SendItemResponse;
import app.core.DirectThread;
import app.core.DirectThreadAdapter;
import app.core.DirectThreadItem;
import app.core.InfiniteScrollListener;
import app.core.Logger;
import app.core.MarkSeenResponse;
import app.core.ThreadResponse;
import ir.ui.FragmentNavigator;

/**
 * One direct thread (extra "directThread"). Items come newest first, so the list is laid out
 * from the bottom and older pages are added at its top end while scrolling up. Sent texts and
 * likes are prepended once the server has accepted them.
 */
public class DirectThreadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to every background task here and to Logger.
     */
    private final String logTag = "DirectThreadActivity";
    private DirectThread thread;
    private DirectThreadAdapter adapter;
    private RecyclerView recyclerView;
    private EditText messageText;
    private TextView titleText;
    /**
     * Cursor of the oldest loaded page; the next older page is requested with it.
     */
    private String oldestCursor;
    private boolean hasOlder;
    /**
     * Set when a fetch starts and cleared in either callback, so the scroll listener does not
     * start a second fetch meanwhile.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_thread);

        titleText = (TextView) findViewById(R.id.text_view_direct_thread_title);
        messageText = (EditText) findViewById(R.id.edit_text_direct_thread_message);
        findViewById(R.id.text_view_direct_thread_send).setOnClickListener(this);
        findViewById(R.id.image_button_direct_thread_like).setOnClickListener(this);
        findViewById(R.id.image_button_direct_thread_info).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.direct_thread_recycle);
        // The third argument reverses the layout, so position 0, the newest item, sits at the
        // bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        // onLoadMore fires near the list's end, which with the reversed layout is the top, where
        // older items belong.
        recyclerView.addOnScrollListener(new InfiniteScrollListener(4) {
            @Override
            public void onLoadMore() {
                // hasOlder stops requests once the thread's first item is loaded; loading stops
                // duplicates while a page is in flight.
                if (hasOlder && !loading)
                    loadItems(oldestCursor);
            }
        });

        // The inbox's copy is shown at once; the first page from the server replaces it.
        showThread((DirectThread) getIntent().getSerializableExtra("directThread"));
        // A null cursor requests the newest page.
        loadItems(null);
    }

    /**
     * The adapter reads the thread's users and last-seen state when it is created, so every full
     * load gets a new one.
     */
    private void showThread(DirectThread t) {
        thread = t;
        titleText.setText(t.getThreadTitle());
        // A fresh adapter drops the items of the previous copy, so the newest page does not
        // duplicate the inbox's items.
        adapter = new DirectThreadAdapter(t);
        // The passed copy may have no items; the list then stays empty until the first page
        // arrives.
        if (t.getItems() != null)
            adapter.addItems(t.getItems(), recyclerView, false);
        recyclerView.setAdapter(adapter);
        // Boolean.TRUE.equals treats a null hasOlder as false, so a copy without paging data never
        // triggers older loads.
        hasOlder = Boolean.TRUE.equals(t.getHasOlder());
        oldestCursor = t.getOldestCursor();
    }

    /**
     * A null cursor loads the newest page and marks its newest item seen; a cursor appends the
     * older page.
     */
    private void loadItems(final String cursor) {
        // Set before the task is queued, so a scroll event during the request already sees it.
        loading = true;
        // Read on the calling thread, so the background work does not read the thread field, which
        // showThread may replace.
        final String threadId = thread.getThreadId();
        AppGlobals.runInBackground(new BackgroundTask<ThreadResponse>(logTag) {
            @Override
            public ThreadResponse doInBackground() throws Exception {
                return AppGlobals.session.api.fetchThread(threadId, cursor);
            }

            @Override
            public void onSuccess(ThreadResponse response) {
                // Cleared first so every return path of onSuccess releases it.
                loading = false;
                DirectThread page = response.getThread();
                // Only the newest page resets the view and marks the thread seen.
                if (cursor == null) {
                    showThread(page);
                    // Runs after showThread, so adapter already holds the fresh page when markSeen
                    // reads item 0.
                    markSeen();
                    return;
                }
                // An older page with no items still updates the paging state below, so hasOlder
                // can turn false and stop further requests.
                if (page.getItems() != null)
                    adapter.addItems(page.getItems(), recyclerView, false);
                hasOlder = Boolean.TRUE.equals(page.getHasOlder());
                oldestCursor = page.getOldestCursor();
            }

            @Override
            public void onError(Exception e) throws Exception {
                // Cleared so scrolling can retry the page after the error dialog.
                loading = false;
                FragmentNavigator.showErrorDialog(DirectThreadActivity.this, e);
            }
        });
    }

    private void markSeen() {
        // An empty thread has nothing to mark.
        if (adapter.getItemCount() == 0) return;
        // Position 0 holds the newest item, whose id is sent to the server as seen.
        final String itemId = adapter.getItem(0).getItemId();
        final String threadId = thread.getThreadId();
        AppGlobals.runInBackground(new BackgroundTask<MarkSeenResponse>(logTag) {
            @Override
            public MarkSeenResponse doInBackground() throws Exception {
                return AppGlobals.session.api.markSeen(itemId, threadId);
            }

            @Override
            public void onSuccess(MarkSeenResponse response) {
            }

            @Override
            public void onError(Exception e) throws Exception {
                Logger.logError(logTag, e);
            }
        });
    }

    /**
     * Sends the text, or a like when text is null, and shows it as the newest item.
     */
    private void send(final String text) {
        final String threadId = thread.getThreadId();
        AppGlobals.runInBackground(new BackgroundTask<SendItemResponse>(logTag) {
            @Override
            public SendItemResponse doInBackground() throws Exception {
                // A null text selects a like; onSuccess uses the same test to set the item type.
                if (text == null)
                    return AppGlobals.session.api.sendLike(threadId, null);
                return AppGlobals.session.api.sendText(threadId, null, text);
            }

            @Override
            public void onSuccess(SendItemResponse response) {
                // The item is built locally from what was sent, not read back from the server.
                DirectThreadItem item = new DirectThreadItem(null);
                item.setItemType(text == null ? DirectItemType.LIKE : DirectItemType.TEXT);
                item.setText(text);
                item.setUserId(AppGlobals.session.getUserId());
                // Without a payload the item gets no id or timestamp from the server.
                if (response.getPayload() != null) {
                    item.setItemId(response.getPayload().getItemId());
                    item.setTimestamp(response.getPayload().getTimestamp());
                }
                // prependItem adds it as the newest item, at the bottom of the reversed list.
                adapter.prependItem(item, recyclerView);
            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(DirectThreadActivity.this, e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_view_direct_thread_send:
                // An empty field still sends an empty text, which is not null and so not a like.
                String text = messageText.getText().toString();
                messageText.setText("");
                send(text);
                return;
            case R.id.image_button_direct_thread_like:
                // null selects the like branch in send.
                send(null);
                return;
            case R.id.image_button_direct_thread_info:
                // Passes the thread as last shown, which the newest page's showThread may already
                // have replaced.
                FragmentNavigator.openThreadInfo(this, thread);
                return;
            default:
        }
    }
}
