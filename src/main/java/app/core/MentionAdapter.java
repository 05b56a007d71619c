/*
 * Lists users, hashtags and user suggestions as rows and reacts to taps on them. Because
 * getItemViewType returns the position, onCreateViewHolder reads the item at that index and picks
 * a holder class from its type; onBindViewHolder relies on that class to cast and fill the row.
 * When a MentionEditText is attached, tapping a user or hashtag row rewrites the text from the
 * last '@' or '#' to the chosen name; without one, the tap opens the profile or hashtag screen.
 * setItems always runs reset first, which removes the old rows and re-attaches the adapter to the
 * given RecyclerView.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;
import ir.ui.views.MentionEditText;

import java.util.ArrayList;

public class MentionAdapter extends RecyclerView.Adapter {

    private final String logTag = "7";

    /**
     * Holds DirectUser, Hashtag and UserSuggestion items; an item of any other type gets an empty
     * row.
     */
    private ArrayList<BaseModel> items;

    /**
     * Null when the no-argument constructor is used; user and hashtag taps then navigate instead
     * of editing text.
     */
    private MentionEditText mentionEditText;

    public MentionAdapter(){
        items = new ArrayList<>();
    }

    public MentionAdapter(MentionEditText mentionEditText){
        items = new ArrayList<>();
        this.mentionEditText = mentionEditText;
    }

    /**
     * Removes one entry and reports that single removal to the RecyclerView.
     */
    private void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Emptying from the front one item at a time sends one removal notice per row. Setting the
     * adapter to null and back makes the RecyclerView drop the views it holds and bind afresh, so
     * no holder made for an old item is reused for a new one.
     */
    public void reset(RecyclerView recyclerView){
        while (items.size() > 0)
            removeItem(0);
        items.clear();
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(this);
    }

    /**
     * recyclerView must not be null because reset uses it. The new items are copied in and shown
     * with a full refresh.
     */
    public void setItems(ArrayList<? extends BaseModel> list, RecyclerView recyclerView){
        reset(recyclerView);
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder uses this value as an index into items, so it must stay equal to the
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            if (holder instanceof EmptyViewHolder)
                return;

            final Context context = holder.itemView.getContext();
            BaseModel item = items.get(position);
            if (holder instanceof UserViewHolder){
                UserViewHolder userViewHolder = (UserViewHolder) holder;

                // The cast holds because a UserViewHolder is only created for a position whose
                // item is a DirectUser.
                final DirectUser user = (DirectUser) item;
                MediaUtils.loadImage(context, userViewHolder.avatar, user.getProfilePicUrl());
                userViewHolder.name.setText(user.getUsername());
                // A missing full name shows as an empty line rather than the text null.
                userViewHolder.detail.setText(user.getFullName() == null ? "" : user.getFullName());
                userViewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mentionEditText != null){
                            String text = mentionEditText.getText().toString();
                            // Everything from the last '@' onward is replaced. Example: text 'hi
                            // @jo' and user 'john' give 'hi @john ', with the cursor at the end.
                            // Text without '@' is left unchanged.
                            int mentionStart = text.lastIndexOf("@");
                            if (mentionStart < 0)
                                return;
                            text = text.substring(0, mentionStart) + "@"+ user.getUsername()+" ";
                            mentionEditText.setText(text);
                            mentionEditText.setSelection(text.length());
                        } else
                            FragmentNavigator.openProfile((Activity) context, user);
                    }
                });

            } else if (holder instanceof TagViewHolder){
                TagViewHolder tagViewHolder = (TagViewHolder) holder;
                final Hashtag hashtag = (Hashtag) item;
                tagViewHolder.name.setText(hashtag.getName());
                // A null media count is shown as 0.
                int detail = hashtag.getMediaCount() == null ? 0 : hashtag.getMediaCount();
                tagViewHolder.detail.setText(MediaUtils.insertSeparator(detail, 3, ','));
                tagViewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mentionEditText != null){
                            String text = mentionEditText.getText().toString();
                            // Same rewrite as for users, starting from the last '#': 'love #sun'
                            // with tag 'sunset' becomes 'love #sunset '.
                            int tagStart = text.lastIndexOf("#");
                            if (tagStart < 0)
                                return;
                            text = text.substring(0, tagStart) + "#"+ hashtag.getName()+" ";
                            mentionEditText.setText(text);
                            mentionEditText.setSelection(text.length());
                        } else
                            FragmentNavigator.openHashtag((Activity) context, hashtag);
                    }
                });

            } else if (holder instanceof PeopleViewHolder){
                PeopleViewHolder peopleViewHolder = (PeopleViewHolder) holder;

                // Suggestion rows wrap a user and always open the profile, even when a
                // MentionEditText is attached.
                final DirectUser user = ((UserSuggestion) item).getUser();
                MediaUtils.loadImage(context, peopleViewHolder.avatar, user.getProfilePicUrl());
                peopleViewHolder.name.setText(user.getUsername());
                peopleViewHolder.detail.setText(user.getFullName() == null ? "" : user.getFullName());
                peopleViewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentNavigator.openProfile((Activity) context, user);
                    }
                });

            }

        }catch (Exception exception){
            Logger.logException(logTag, "2", exception);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        try{
            // viewType is the row's position, and the item's class picks the layout. DirectUser
            // and UserSuggestion share a layout but get different holders, so binding knows
            // whether to unwrap the user.
            BaseModel item = items.get(viewType);
            UserViewHolder userViewHolder;
            View v;
            if (item instanceof DirectUser) {
                v = layoutInflater.inflate(R.layout.layout_search_user_tab_content, parent, false);
                userViewHolder = new UserViewHolder(v);
                userViewHolder.avatar = (ImageView) v.findViewById(R.id.search_people_suggested_profile_picture);
                userViewHolder.name = (TextView) v.findViewById(R.id.text_view_suggested_username);
                userViewHolder.detail = (TextView) v.findViewById(R.id.text_view_suggested_detail);
                return userViewHolder;

            } else if (item instanceof Hashtag){
                v = layoutInflater.inflate(R.layout.layout_search_tag_tab_content, parent, false);
                TagViewHolder tagViewHolder = new TagViewHolder(v);
                tagViewHolder.name = (TextView) v.findViewById(R.id.text_view_tag_suggested_name);
                tagViewHolder.detail = (TextView) v.findViewById(R.id.text_view_tag_detail);
                return tagViewHolder;

            } else if (item instanceof UserSuggestion){
                v = layoutInflater.inflate(R.layout.layout_search_user_tab_content, parent, false);
                PeopleViewHolder peopleViewHolder = new PeopleViewHolder(v);
                peopleViewHolder.avatar = (ImageView) v.findViewById(R.id.search_people_suggested_profile_picture);
                peopleViewHolder.name = (TextView) v.findViewById(R.id.text_view_suggested_username);
                peopleViewHolder.detail = (TextView) v.findViewById(R.id.text_view_suggested_detail);
                return peopleViewHolder;
            }

        }catch (Exception exception){
            Logger.logException(logTag, "1", exception);
        }
        // Reached after any exception above, or when the item is none of the three handled types.
        View v = layoutInflater.inflate(R.layout.activity_empty, parent, false);
        RecyclerView.ViewHolder viewHolder = new EmptyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Cancels the avatar load and clears the texts and tap handler, so a reused user or tag
        // row starts blank.
        if (holder instanceof UserViewHolder){
            GlideApp.with(holder.itemView.getContext()).clear(((UserViewHolder)holder).avatar);
            UserViewHolder viewHolder = (UserViewHolder) holder;
            viewHolder.detail.setText("");
            viewHolder.name.setText("");
            viewHolder.root.setOnClickListener(null);

        } else if (holder instanceof TagViewHolder){
            TagViewHolder viewHolder = (TagViewHolder) holder;
            viewHolder.root.setOnClickListener(null);
            viewHolder.detail.setText("");
            viewHolder.name.setText("");
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView detail;
        ImageView avatar;
        /**
         * The whole row, used as the tap target.
         */
        View root;
        UserViewHolder(View view) {
            super(view);
            this.root = view;
        }
    }


    private class TagViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView detail;
        View root;
        TagViewHolder(View view) {
            super(view);
            this.root =view;
        }
    }

    private class PeopleViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView detail;
        ImageView avatar;
        View root;
        PeopleViewHolder(View view) {
            super(view);
            this.root = view;
        }
    }
}
