/*
 * Lists StoryTray entries as avatar circles with a ring that is pink when the tray has media newer
 * than its seen value, and opens the story pager with the whole list when an avatar is tapped. For
 * the home type, when the first tray is not the signed-in user's, position 0 is reserved for a
 * self entry and every tray shifts down one; getItemCount and onBindViewHolder both rely on
 * hasOwnStory for this offset. The self entry uses the cached user and is refreshed by a
 * background story tray fetch that stops repeating once selfStoryLoaded is set.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elrelio.GlideApp;
import ir.elrelio.LaunchActivity;
import ir.elrelio.R;
import ir.a.StoryType;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class StoryFeedAdapter extends RecyclerView.Adapter {

    /**
     * Owned list: setStories copies into it, while getStories hands out this same instance.
     */
    private ArrayList<StoryTray> stories;
    /**
     * True when the first tray belongs to the session user, in which case no extra self slot is
     * added on the home row.
     */
    private boolean hasOwnStory;
    private final String screenId = "9";
    /**
     * Blocks a second launch while launchStories runs; it is cleared at the end of that call.
     */
    private boolean isLaunching =false;
    private StoryType storyType ;


    public StoryFeedAdapter(StoryType storyType) {

        stories = new ArrayList<>();
        this.storyType = storyType;

    }



    private void removeItem(int position) {
        stories.remove(position);
        notifyItemRemoved(position);
        // Rebinds every item from the removed index on, since their positions all moved down by
        // one.
        notifyItemRangeChanged(position, stories.size());
    }



    public ArrayList<StoryTray> getStories() {
        return stories;
    }


    public void resetAdapter(RecyclerView recyclerView){
        // Removing from index 0 until empty sends one removal notification per tray.
        while ( stories.size() > 0) {
            removeItem(0);
        }
        hasOwnStory = false;
        // Detaching and reattaching the adapter makes the RecyclerView drop its holders and rebind
        // from scratch.
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(this);

    }




    public void setStories(ArrayList<StoryTray> stories) {
        // An empty list is ignored and the current trays stay; resetAdapter is the way to empty
        // the adapter.
        if (stories.size() == 0) return;
        this.stories.clear();
        this.stories.addAll(stories);
        // hasOwnStory is recomputed here on every update from the first tray.
        hasOwnStory = stories.get(0).getUser() != null && stories.get(0).getUser().getUsername().equals(AppGlobals.session.getUsername());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example for home with five trays: if the first is the user's own, five items; otherwise
        // six, the extra one being the self slot.
        if (storyType != StoryType.home){
            return stories.size();
        }else if (hasOwnStory) {
            return stories.size();
        } else return stories.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final StoryViewHolder viewHolder = (StoryViewHolder) holder;
            // With no trays the home count is one, so the only position bound is the self slot.
            if (stories.size() == 0) {
                if (storyType == StoryType.home){
                    bindSelfStory(viewHolder);
                }else return;
            }else {

                StoryTray storyTray ;

                if (storyType == StoryType.home  ) {
                    if (hasOwnStory) {
                        storyTray = stories.get(position);

                    } else if (position == 0) {
                        bindSelfStory(viewHolder);
                        return;
                    } else {
                        // Shifts past the self slot: position 3 maps to tray 2.
                        position = position - 1;
                        storyTray = stories.get(position);
                    }
                }else {
                    storyTray = stories.get(position);
                }


                final DirectUser user = storyTray.getUser();

                // Missing values count as 0, so a tray with latest media 1500 and no seen value
                // gets the pink ring; with seen 1500 the comparison fails and it turns grey.
                Double last_seen = storyTray.getSeen() == null ? 0 : storyTray.getSeen();
                String latest_item = storyTray.getLatestReelMedia() == null ? "0" : storyTray.getLatestReelMedia();
                if (Double.valueOf(latest_item) > last_seen) {
                    viewHolder.getStoryRing().setBackgroundResource(R.drawable.border_pink_story);

                } else {
                    viewHolder.getStoryRing().setBackgroundResource(R.drawable.border_grey_story);
                }
                MediaUtils.loadImage(viewHolder.itemView.getContext(), viewHolder.profileImage, user.getProfilePicUrl());
                viewHolder.usernameText.setText(user.getUsername());
                // The tray index, after any shift, is captured so the pager opens at the matching
                // tray.
                final int pos = position;
                viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openStoryViewer( viewHolder.itemView.getContext(), pos);

                    }
                });
            }
        } catch (Exception e) {
            // Failures are logged under screen "9", code "1", and the holder keeps whatever it
            // showed before.
            Logger.logException("9", "1", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View taskView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_feed, parent, false);
        final StoryViewHolder viewHolder = new StoryViewHolder(taskView);
        viewHolder.profileImage = (ImageView) taskView.findViewById(R.id.story_profile_picture);
        viewHolder.usernameText = (TextView) taskView.findViewById(R.id.text_view_story_username);
        viewHolder.storyRing = taskView.findViewById(R.id.story_line);

        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof StoryViewHolder) {
                // Cancels the avatar load and drops the listener so a reused holder cannot show a
                // stale picture or open the wrong tray.
                GlideApp.with(holder.itemView.getContext()).clear(((StoryViewHolder) holder).profileImage);
                ((StoryViewHolder) holder).profileImage.setOnClickListener(null);
                ((StoryViewHolder) holder).usernameText.setText("");
            }
        } catch (Exception e) {
            Logger.logException("9", "3", e);
        }
    }


    private void openStoryViewer(Context context , int position){
        // Since launchStories clears the flag before returning, this only stops reentry during
        // that call.
        if (isLaunching) return;
        isLaunching =true ;
        launchStories(context, position);
    }

    private void launchStories(Context context , int position){
        Bundle bundle = new Bundle();
        // Keys "stories", "calledpos" and "type" are read back by StoryPagerFragment.readArguments.
        bundle.putSerializable("stories",stories);
        bundle.putInt("calledpos", position);
        bundle.putSerializable("type", storyType);
        FragmentNavigator.openStoryManager((Activity) context, bundle);

        isLaunching =false ;
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView profileImage;
        TextView usernameText;
        View storyRing;

        StoryViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public View getStoryRing() {
            return storyRing;
        }
    }

    private void bindSelfStory(final StoryViewHolder viewHolder) {
        // The cached user keyed by the session username; when absent nothing is drawn, but the
        // fetch below still runs.
        final DirectUser currentUser = AppGlobals.store.getUser(AppGlobals.session.getUsername());
        if (currentUser != null) {
            MediaUtils.loadImage(viewHolder.itemView.getContext(), viewHolder.profileImage, currentUser.getProfilePicUrl());
            viewHolder.usernameText.setText(R.string.t_you);
            viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LaunchActivity) viewHolder.itemView.getContext()).showInfoDialog();
                }
            });
        }

        // Once a fetch has returned a user with a username and picture, later binds skip the
        // network call.
        if (selfStoryLoaded) return;

        Thread thread = new Thread(new RequestTask(screenId) {
            @Override
            public StoryTrayResult doInBackground() throws Exception {
                return fetchInBackground();
            }

            public StoryTrayResult fetchInBackground() throws Exception {
                return AppGlobals.session.accountApi.fetchStoryTray();
            }

            public void onResult(Exception exception, StoryTrayResult result) throws Exception {
                if (exception == null) {
                    if (result.isOk()) {
                        if (result.getUser() != null && result.getUser().getProfilePicUrl() != null) {
                            // Results without a username leave selfStoryLoaded false, so the next
                            // bind fetches again.
                            if (result.getUser().getUsername() == null) return;
                            selfStoryLoaded = true;
                            // Only a changed picture for the same user is redrawn and written back
                            // to the store.
                            if (result.getUser().equals(currentUser) && !result.getUser().getProfilePicUrl().equals(currentUser.getProfilePicUrl())) {
                                MediaUtils.loadImage(viewHolder.itemView.getContext(), viewHolder.profileImage, result.getUser().getProfilePicUrl());
                                viewHolder.usernameText.setText(R.string.t_you);
                                viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((LaunchActivity) viewHolder.itemView.getContext()).showInfoDialog();
                                    }
                                });
                                AppGlobals.store.putUser(result.getUser().getUsername(), result.getUser());
                            }
                        }
                    }

                }
            }

            @Override
            public void onResult(Exception exception, Object result) throws Exception {
                // The generic callback casts the result and delegates to the typed overload above.
                onResult(exception, (StoryTrayResult) result);
            }
        });
        // Each bind before a successful result starts its own thread, so several fetches can run
        // at once.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Shared by all binds of this adapter; resetAdapter leaves it set, so a reset does not
     * refetch.
     */
    private boolean selfStoryLoaded = false;
}
