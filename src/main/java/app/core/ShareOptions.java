/*
 * Screen for choosing direct-message recipients and sending a share to them. initViews creates the
 * shared maps and wires up the list, search box and send button. readArguments loads reshare
 * suggestions in the background, and typing runs user searches; both replace the adapter's list.
 * Row taps and checkbox changes update selectedUsers, whose size drives the send button. The send
 * button starts the task that fits requestType on a new thread and then dismisses the dialog.
 * onDestroy clears and drops the maps, so initViews must run before anything else uses them.
 */
package app.core;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;
import ir.ui.views.CheckableImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareOptions extends BaseFragment implements View.OnClickListener, CheckableImageView.OnCheckedChangeListener {
    private EditText searchInput;
    /**
     * Maps each search query to whether it is the current one; earlier queries are set to false.
     */
    private Map<String, Boolean> searchStates;

    /**
     * Passed as the source id to searches, background loads and send tasks.
     */
    private final String sourceId = "24";
    /**
     * Handed to the send task as its token argument.
     */
    private String thread;
    private ContentType2 requestType;
    private Map<String, ArrayList<DirectUser>> searchResults;
    private ProgressBar progressBar;
    private ImageButton searchButton;
    private EditText messageInput;
    private Button sendButton;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    /**
     * Keys are numbers given in selection order, one entry per user, not adapter positions.
     * Insertion order here is the order users are passed to the send task.
     */
    private Map<Integer, DirectUser> selectedUsers;
    /**
     * Counter for selectedUsers keys. It only grows, so a user who is removed and added again
     * moves to the end of the send order.
     */
    private int nextSelectionKey;
    /**
     * Holds the text before the latest edit, captured in beforeTextChanged so afterTextChanged can
     * mark it as no longer current.
     */
    private String lastQuery;

    public ShareOptions(String thread, ContentType2 type) {
        super(R.layout.layout_direct_send_user_list_header);
        this.thread = thread;
        this.requestType = type;
    }


    /**
     * Swaps the search button for the spinner while a search runs; hideProgress reverses the swap.
     */
    private void showProgress() {
        searchButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }


    private void hideProgress() {
        searchButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

    private void searchUsers() {
        // The query is read from the box at call time; searchResults and searchStates are passed
        // to MediaUtils along with it.
        MediaUtils.searchUsers(sourceId, searchInput.getText().toString(), new ResultCallback<DirectUser>() {

            @Override
            public void onError(Exception error) {
                hideProgress();
            }

            @Override
            public void onSuccess(String query, ArrayList<DirectUser> results) {

                hideProgress();
                adapter.setUsers(results);
            }
        }, searchResults, searchStates);
    }



    private void updateSendButton() {
        // With no picks, the message box is hidden and the button becomes a back button. One pick
        // shows t_send and two or more show t_send_many, both on the send colour.
        int selectedCount = selectedUsers.size();
        if (selectedCount == 0) {
            messageInput.setVisibility(View.GONE);
            sendButton.setText(R.string.t_back);
            sendButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.material_grey_800));
            sendButton.setBackgroundResource(R.drawable.background_black_icon);
        } else {
            if (selectedCount == 1) {
                messageInput.setVisibility(View.VISIBLE);
                sendButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));
                sendButton.setText(R.string.t_send);
            } else {
                messageInput.setVisibility(View.VISIBLE);
                sendButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));
                sendButton.setText(R.string.t_send_many);

            }
            sendButton.setBackgroundResource(R.color.direct_list_send_button);
        }
    }


    @Override
    public void readArguments(Fragment fragment) {
        loadReshareUsers(fragment.getArguments());
    }

    public void loadReshareUsers(Bundle args) {
        AppGlobals.runInBackground(new BackgroundTask(sourceId) {
            public ArrayList<DirectUser> loadReshareList() throws Exception {
                // Asks for ranked reshare recipients; each recipient gives either a thread's users
                // or its single user.
                PendingInboxResponse response = AppGlobals.session.api.getRankedRecipients("reshare", false, "");
                ArrayList<DirectUser> users = new ArrayList<DirectUser>();
                for (DirectRankedRecipient recipient : response.getRecipients()) {
                    // With show_threads off the recipients come as single users.
                    ArrayList<DirectUser> recipientUsers = recipient.getThread() != null ? recipient.getThread().getUsers()
                            : recipient.getUser() != null ? new ArrayList<>(java.util.Collections.singletonList(recipient.getUser())) : null;
                    if (recipientUsers != null) {
                        for (DirectUser user : recipientUsers) {
                            // Users without a username or picture url are left out, and a user who
                            // appears in two threads is added twice.
                            if (user != null && user.getUsername() != null && user.getProfilePicUrl() != null) {
                                users.add(user);
                            }
                        }
                    }
                }
                return users;
            }

            @Override
            public void onError(Exception e) throws Exception {
                // Failures are shown as an error dialog on the host activity.
                FragmentNavigator.showErrorDialog(ShareOptions.this.getActivity(), e);
            }

            @Override
            public void onSuccess(Object response) {
                showUsers((ArrayList<DirectUser>) response);
            }

            public void showUsers(ArrayList<DirectUser> users) {
                adapter.setUsers(users);
            }

            @Override
            public Object doInBackground() throws Exception {
                return loadReshareList();
            }
        });
    }

    @Override
    public void onCheckedChanged(CheckableImageView buttonView, boolean isChecked) {

        // The checkbox tag is the [position, user] pair set by the adapter; only the user is used.
        Object[] tagObjs = (Object[]) buttonView.getTag();
        Integer key = findSelectionKey((DirectUser) tagObjs[1]);
        if (isChecked) {
            // Adding only when no key exists keeps one entry per user if a checked event repeats.
            // Unchecking a user who was never selected does nothing.
            if (key == null) selectedUsers.put(nextSelectionKey++, (DirectUser) tagObjs[1]);
        } else if (key != null) selectedUsers.remove(key);
        updateSendButton();
    }

    Integer findSelectionKey(DirectUser user) {
        for (Map.Entry<Integer, DirectUser> entry : selectedUsers.entrySet()) {
            DirectUser u = entry.getValue();
            // Matches the same object or else the same non-null username, so a user from a new
            // search result finds the entry made from an earlier list.
            if (u == user || (u.getUsername() != null && u.getUsername().equals(user.getUsername())))
                return entry.getKey();
        }
        return null;
    }

    @Override
    public void onStart(Fragment fragment) {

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
    public void onDestroyView(Fragment fragment) {

    }

    @Override
    public void onDestroy(Fragment fragment) {
        // The adapter is emptied and detached before the maps are dropped, because binding reads
        // selectedUsers through findSelectionKey.
        adapter.clearUsers();
        recyclerView.setAdapter(null);
        searchStates.clear();
        searchStates = null;
        searchResults.clear();
        searchResults = null;
        selectedUsers.clear();
        selectedUsers = null;
        super.releaseView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.direct_sending_message_profile_picture:
            case R.id.layout_direct_choose_sending_message_user:
            case R.id.text_view_direct_sending_message_detail:
            case R.id.text_view_direct_sending_message_username:
                // Clickable parts of a row carry that row's checkbox as their tag; any other view
                // is ignored.
                if (!(v.getTag() instanceof CheckableImageView))
                    return;
                Object[] tagObjs = (Object[]) ((CheckableImageView) v.getTag()).getTag();
                // Flips the checkbox: a selected user is unchecked, and any other user is checked.
                if (findSelectionKey((DirectUser) tagObjs[1]) != null) ((CheckableImageView) v.getTag()).setChecked(false);
                else
                    ((CheckableImageView) v.getTag()).setChecked(true);

                break;
            case R.id.text_view_direct_sending_message_send_button:
                // Users are passed in selection order, as an array of the LinkedHashMap's values.
                if (selectedUsers.size() != 0) {
                    String newMessage = "";
                    if (messageInput != null) {
                        newMessage = messageInput.getText().toString();
                    }
                    // media_share sends a PhotoShareTask, story sends a StoryShareTask, and every
                    // other type sends a MessageSendTask. The task runs on its own thread, so the
                    // dialog closes without waiting for it.
                    new Thread(requestType == ContentType2.media_share ? new PhotoShareTask(sourceId, selectedUsers.values().toArray(new DirectUser[selectedUsers.size()]), newMessage, thread) : requestType == ContentType2.story ? new StoryShareTask(sourceId, selectedUsers.values().toArray(new DirectUser[selectedUsers.size()]), newMessage, thread) : new MessageSendTask(sourceId, selectedUsers.values().toArray(new DirectUser[selectedUsers.size()]), newMessage, thread)).start();
                }
                // The button closes the dialog tagged "dialogf" whether or not anything was sent,
                // which is why it reads as back when nothing is chosen.
                Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialogf");
                if (prev instanceof DialogFragment) {
                    DialogFragment dialogFragment = ((DialogFragment) prev);
                    dialogFragment.dismiss();
                }
                return;
            default:
        }
    }

    @Override
    public void initViews() {
        // These maps must exist before any search, selection or onDestroy call touches them.
        searchResults =  new LinkedHashMap<>();
        searchStates =  new LinkedHashMap<>();
        sendButton = (Button) rootView.findViewById(R.id.text_view_direct_sending_message_send_button);
        sendButton.setOnClickListener(this);
        searchInput = (EditText) rootView.findViewById(R.id.edit_text_search_user_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_search_list);
        searchButton = (ImageButton) rootView.findViewById(R.id.image_button_search);
        messageInput = (EditText) rootView.findViewById(R.id.edit_direct_sending_message_write);
        selectedUsers = new LinkedHashMap<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.direct_send_user_list);
        adapter = new UserListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastQuery = s.toString();
            }

            // Each change clears the list, and an empty box stops there. Otherwise the previous
            // text is marked false and the new text true; going from "jo" to "joh" leaves {"jo":
            // false, "joh": true}. A search then starts with the spinner showing.
            public void afterTextChanged(Editable s) {
                if (s == null) return;
                adapter.clearUsers();
                if (s.toString().isEmpty()) {
                    return;
                }
                if (lastQuery != null && !lastQuery.isEmpty())
                    searchStates.put(lastQuery, false);
                searchStates.put(s.toString(), true);
                showProgress();
                searchUsers();
            }


        });
    }
}
