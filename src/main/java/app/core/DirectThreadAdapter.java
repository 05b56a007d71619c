/*
 * Shows the messages of one direct thread in a RecyclerView, picking a layout for each kind of
 * message and binding its text, images, preview grids, like state and long-press menu. Every
 * position is its own view type, so onCreateViewHolder reads the item at that index to choose a
 * holder class, and onBindViewHolder fills the holder by checking which class it is. Every holder
 * except EmptyHolder extends TimedHolder. The likeable ones share bindLikeState, likeMessage and
 * unlikeMessage, which change the button at once and call the session API in the background. The
 * items list is the shared state: addItems, prependItem, setItem and reloadItems change it and
 * notify the view. Prepending or clearing rebuilds every holder, because holders are tied to
 * positions.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.elrelio.GlideApp;
import ir.elrelio.MediaActivity;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class DirectThreadAdapter extends RecyclerView.Adapter {
    /**
     * Tag passed to Logger and to each BackgroundTask, so log entries and task failures can be
     * traced back to this adapter.
     */
    private final String TAG = "DirectThreadRecycleAdapter";
    /**
     * Entry of the thread's last-seen map chosen in the constructor. onBindViewHolder puts the
     * seen line under the item whose id equals this entry's item id. It stays null when the map is
     * null or empty, and then no seen line is shown anywhere.
     */
    private ItemPayload viewer;
    /**
     * Supplies the thread id for the like, unlike and delete calls. Its user list also provides
     * the avatar: the first user's picture is used on rows throughout the thread.
     */
    private DirectThread threadData;
    /**
     * Holds the rows in display order. View types and item ids are both indexes into this list, so
     * it should change only through the methods below, which also notify the RecyclerView.
     */
    private ArrayList<DirectThreadItem> items = new ArrayList<>();

    public DirectThreadAdapter(DirectThread threadData) {
        this.threadData = threadData;
        Map<String, ItemPayload> map = threadData.getLastSeenAt();
        if (map != null && map.size() != 0) {
            // Keeps only the first entry the iterator yields and then breaks. With several viewers
            // in the map, which one is kept depends on the map's iteration order.
            Iterator<Map.Entry<String, ItemPayload>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ItemPayload> e = it.next();
                viewer = e.getValue();
                break;
            }
        }
    }

    /**
     * Reads straight from the list, so a position outside 0 to size minus 1 throws
     * IndexOutOfBoundsException, as ArrayList.get does.
     */
    public DirectThreadItem getItem(int position) {
        return items.get(position);
    }
    public ItemPayload getViewer() {
        return viewer;
    }

    /**
     * Row for a shared link: the link text, an optional preview image, a title and a summary, all
     * inside a container that can be tapped and long-pressed.
     */
    private class LinkHolder extends TimedHolder {
        ViewGroup container;
        ImageView profileIcon;
        TextView linkText;
        ImageView linkImage;
        TextView titleText;
        TextView summaryText;
        View tempView;

        private boolean laidOut = true;

        LinkHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.layout_direct_message_dont_followed_photo_link);
            profileIcon = itemView.findViewById(R.id.profile_direct_link);
            linkText = itemView.findViewById(R.id.link_text);
            linkImage = itemView.findViewById(R.id.link_image);
            titleText = itemView.findViewById(R.id.link_title);
            summaryText = itemView.findViewById(R.id.link_summery);
            tempView = itemView.findViewById(R.id.temp_view);
        }

        /**
         * Moves the bubble to the end side for messages the current user sent. It adds
         * ALIGN_PARENT_END, sets a left margin of 50 times AppGlobals.ratio cut to an int (ratio
         * 2.75 gives 137.5, stored as 137 px) and switches to the grey bubble. It then hides the
         * avatar and the spacer: INVISIBLE keeps the avatar's space, GONE removes the spacer's.
         */
        void alignRight() {
            if (!laidOut) return;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            container.setLayoutParams(params);
            container.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));

            profileIcon.setVisibility(View.INVISIBLE);
            tempView.setVisibility(View.GONE);
        }
    }

    /**
     * Row for a photo sent as a message, with like controls. The likeButton and likeCountText
     * inherited from LikeableHolder are assigned here from this layout's own ids.
     */
    private class MediaHolder extends LikeableHolder {
        ViewGroup container;
        ImageView profileIcon;
        ImageView mediaImage;
        View tempView;

        private boolean laidOut = true;

        MediaHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.layout_direct_message_dont_followed_photo_media);
            profileIcon = itemView.findViewById(R.id.profile_direct_media);
            mediaImage = itemView.findViewById(R.id.media_photo);
            tempView = itemView.findViewById(R.id.temp_view);
            likeButton = itemView.findViewById(R.id.image_button_direct_message_dont_followed_post_photo_like_link);
            likeCountText = itemView.findViewById(R.id.hashtag_liked_link);
        }

        /**
         * Same end-side move as the link row, applied to the media container: rule, margin, grey
         * background, hidden avatar and spacer.
         */
        void alignRight() {
            if (!laidOut) return;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            container.setLayoutParams(params);
            container.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));

            profileIcon.setVisibility(View.INVISIBLE);
            tempView.setVisibility(View.GONE);
        }
    }

    /**
     * Row for a shared profile: username, full name, profile picture, a grid of preview posts and
     * like controls.
     */
    private class ProfileHolder extends LikeableHolder {
        View layout;
        TextView usernameText;
        TextView sharedPostsText;
        ImageView profileImage;
        GridLayout postGrid;
        ImageView profileIcon;
        View tempView;

        private boolean laidOut = true;

        ProfileHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout_direct_message_dont_followed_photo_profile);
            usernameText = itemView.findViewById(R.id.profile_text);
            sharedPostsText = itemView.findViewById(R.id.profile_shared_posts);
            profileImage = itemView.findViewById(R.id.profile_imageView);
            postGrid = itemView.findViewById(R.id.image_view_direct_message_dont_followed_post_profile);
            likeButton = itemView.findViewById(R.id.image_button_direct_message_dont_followed_post_profile_like);
            profileIcon = itemView.findViewById(R.id.profile_direct_profile);
            tempView = itemView.findViewById(R.id.temp_view_profile);
            likeCountText = itemView.findViewById(R.id.profile_liked);
        }

        /**
         * The end-side move is applied to the outer profile layout only. The picture and the grid
         * inside it keep their places within that layout.
         */
        void alignRight() {
            if (!laidOut) return;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            layout.setLayoutParams(params);
            layout.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));

            profileIcon.setVisibility(View.INVISIBLE);
            tempView.setVisibility(View.GONE);
        }
    }

    /**
     * Row for a shared hashtag: the tag name, its post count, a preview grid and like controls.
     */
    private class HashtagHolder extends LikeableHolder {
        View layout;
        TextView hashtagText;
        TextView sharedPostsText;
        GridLayout postGrid;
        ImageView profileIcon;
        View tempView;

        private boolean laidOut = true;

        HashtagHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout_direct_message_dont_followed_photo);
            hashtagText = itemView.findViewById(R.id.hashtag_text);
            sharedPostsText = itemView.findViewById(R.id.hashtag_shared_posts);
            postGrid = itemView.findViewById(R.id.image_view_direct_message_dont_followed_post_photo);
            likeButton = itemView.findViewById(R.id.image_button_direct_message_dont_followed_post_photo_like);
            profileIcon = itemView.findViewById(R.id.profile_direct);
            tempView = itemView.findViewById(R.id.temp_view);
            likeCountText = itemView.findViewById(R.id.hashtag_liked);
        }

        /**
         * Same move as the profile row, applied to the hashtag's outer layout.
         */
        void alignRight() {
            if (!laidOut) return;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            layout.setLayoutParams(params);
            layout.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));

            profileIcon.setVisibility(View.INVISIBLE);
            tempView.setVisibility(View.GONE);
        }
    }

    /**
     * Row for a reply to, or a mention in, a story: a label line, the story image and a caption.
     * The label is cleared in the constructor, so it shows only what onBindViewHolder writes.
     */
    private class ReelShareHolder extends TimedHolder {
        TextView sharedPostsText;
        TextView reelText;
        ImageView profileIcon;
        ImageView reelImage;
        RelativeLayout container;

        private boolean laidOut = true;

        ReelShareHolder(View itemView) {
            super(itemView);

            sharedPostsText = itemView.findViewById(R.id.reel_share_shared_posts);
            sharedPostsText.setText("");
            reelText = itemView.findViewById(R.id.direct_item_reel_share);
            profileIcon = itemView.findViewById(R.id.profile_direct_reel_share);
            reelImage = itemView.findViewById(R.id.image_view_reel_share);
            container = itemView.findViewById(R.id.relativ_lay_reel_share);
            // Runs once when the holder is created, so the image keeps that size for the holder's
            // whole life.
            resizeImage();
        }

        /**
         * Width is AppGlobals.scale / 2 * 3 less 50 ratio units, and height keeps the
         * AppGlobals.width to height proportion. With scale 400, ratio 2, width 1080 and height
         * 1920, the width is 600 - 100 = 500 and the height is 500 * 1920 / 1080 ≈ 888.9. Both are
         * cut to ints, giving 500 by 888.
         */
        void resizeImage() {
            Float newWidth = (AppGlobals.scale / 2 * 3) - (AppGlobals.ratio * 50);
            Float newHeight = (newWidth * AppGlobals.height) / AppGlobals.width;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reelImage.getLayoutParams();
            params.width = newWidth.intValue();
            params.height = newHeight.intValue();
            reelImage.setLayoutParams(params);
        }
        void alignRight() {
            if (!laidOut) return;
            laidOut = true;

            // Each child here carries its own alignment rule inside the container, so the
            // container and each of the label, image and caption get ALIGN_PARENT_END. The
            // container also gets END gravity and a zero right margin. Only the caption gets the
            // grey bubble; the avatar turns INVISIBLE.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            params.rightMargin = 0;
            container.setLayoutParams(params);
            container.setGravity(Gravity.END);

            params = (RelativeLayout.LayoutParams) sharedPostsText.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            sharedPostsText.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) reelImage.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            reelImage.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) reelText.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            reelText.setLayoutParams(params);

            reelText.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));
            profileIcon.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Row for a notice shown as a message: a bold title and a body in one text view, beside an
     * avatar.
     */
    private class PlaceholderHolder extends TimedHolder {
        TextView placeholderText;
        ImageView placeholderIcon;
        private boolean laidOut = true;

        PlaceholderHolder(View itemView) {
            super(itemView);

            placeholderText = itemView.findViewById(R.id.direct_placeholder_textview);
            placeholderIcon = itemView.findViewById(R.id.placeholder_direct_text);

        }

        void alignRight() {
                if (!laidOut) return;
                laidOut = true;

                // The text view itself is the bubble here, so the rule, the margin and the grey
                // background all go on it. The avatar is removed with GONE.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) placeholderText.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
                placeholderText.setLayoutParams(params);
                placeholderText.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));
                placeholderIcon.setVisibility(View.GONE);

        }
    }

    /**
     * Row for expiring media: a label saying photo or video, an icon that greys out when there is
     * nothing to open, and the sender's avatar.
     */
    private class ExpiringMediaHolder extends TimedHolder {
        TextView expiringText;
        ImageView expiringIcon;
        ImageView tempImage;
        ViewGroup container;

        private boolean laidOut = true;

        ExpiringMediaHolder(View itemView) {
            super(itemView);

            expiringText = itemView.findViewById(R.id.direct_expiring_textview);
            expiringIcon = itemView.findViewById(R.id.expiring_direct_text);
            tempImage = itemView.findViewById(R.id.temp_imv);
            container = itemView.findViewById(R.id.lay_lay_lay);
        }

        void alignRight() {
            if (!laidOut) return;
            laidOut = true;

            // Moves the whole container to the end with the usual margin and grey background, and
            // removes the avatar with GONE.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            container.setLayoutParams(params);
            container.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));
            expiringIcon.setVisibility(View.GONE);

        }

        /**
         * Switches the label colour and the slideshow icon between dark and grey. onBindViewHolder
         * passes true when the media still has image or video versions to open, and false when it
         * has neither.
         */
        void setHighlighted(boolean state) {
            if (state) {
                expiringText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.material_blue_grey_900));
                tempImage.setImageResource(R.drawable.ic_slideshow_black_24dp);
            } else {
                expiringText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.material_blue_grey_400));
                tempImage.setImageResource(R.drawable.ic_slideshow_grey_24dp);
            }
        }
    }

    /**
     * Row for a shared story: a label line, the story image sized by resizeImage, and the sender's
     * picture.
     */
    private class StoryShareHolder extends TimedHolder {
        TextView sharedPostsText;
        ImageView profileImage;
        ImageView storyImage;
        RelativeLayout container;

        private boolean laidOut = true;

        StoryShareHolder(View itemView) {
            super(itemView);

            sharedPostsText = itemView.findViewById(R.id.story_share_shared_posts);
            sharedPostsText.setText("");
            profileImage = itemView.findViewById(R.id.profile_direct_story_share);
            storyImage = itemView.findViewById(R.id.image_view_story_share);
            container = itemView.findViewById(R.id.relativ_lay_story_share);
            resizeImage();
        }

        /**
         * Same sizing as the reel row: width scale / 2 * 3 minus 50 ratio units, height scaled by
         * the AppGlobals.height to width proportion, both cut to ints.
         */
        void resizeImage() {
            Float newWidth = (AppGlobals.scale / 2 * 3) - (AppGlobals.ratio * 50);
            Float newHeight = (newWidth * AppGlobals.height) / AppGlobals.width;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) storyImage.getLayoutParams();
            params.width = newWidth.intValue();
            params.height = newHeight.intValue();
            storyImage.setLayoutParams(params);
        }
        void alignRight() {
            if (!laidOut) return;
            laidOut = true;

            // Same container-and-children move as the reel row. There is no caption bubble here,
            // so only the container, the label and the image are realigned, and the picture turns
            // INVISIBLE.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            params.rightMargin = 0;
            container.setLayoutParams(params);
            container.setGravity(Gravity.END);

            params = (RelativeLayout.LayoutParams) sharedPostsText.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            sharedPostsText.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) storyImage.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            storyImage.setLayoutParams(params);

            profileImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Row for a shared feed post: author name and picture, the post image, a caption, like
     * controls, and video or gallery buttons that pickMedia reveals.
     */
    private class MediaShareHolder extends LikeableHolder {
        View photoLayout;
        TextView usernameText;
        ImageView profileImage;
        ImageView profileIcon;
        View tempView;
        TextView captionText;
        ImageButton galleryButton;
        ImageButton videoButton;
        ImageView postImage;

        private boolean laidOut = true;

        MediaShareHolder(View itemView) {
            super(itemView);

            photoLayout = itemView.findViewById(R.id.layout_direct_media_share_photo_profile);
            usernameText = itemView.findViewById(R.id.profile_text_share_media_username);
            profileImage = itemView.findViewById(R.id.profile_imageView_media_share);
            likeButton = itemView.findViewById(R.id.image_button_direct_message_dont_media_share);
            profileIcon = itemView.findViewById(R.id.profile_direct_profile_media_share);
            tempView = itemView.findViewById(R.id.temp_view_profile_media_share);
            likeCountText = itemView.findViewById(R.id.profile_liked_media_share);
            captionText = itemView.findViewById(R.id.profile_text_caption);
            galleryButton = itemView.findViewById(R.id.image_button_profile_post_gallery);
            videoButton = itemView.findViewById(R.id.image_button_profile_post_video);
            postImage = itemView.findViewById(R.id.image_view_post);
        }

        void alignRight() {
            if (!laidOut) return;

            // Moves the post bubble to the end with margin and grey background, hides the small
            // avatar (INVISIBLE) and removes the spacer (GONE).
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            photoLayout.setLayoutParams(params);
            photoLayout.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));

            profileIcon.setVisibility(View.INVISIBLE);
            tempView.setVisibility(View.GONE);

        }
    }

    /**
     * Row for a shared location: its name, a preview grid and like controls.
     */
    private class LocationHolder extends LikeableHolder {
        View layout;
        TextView locationText;
        GridLayout postGrid;
        ImageView profileIcon;
        View tempView;

        private boolean laidOut = true;

        LocationHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout_direct_message_dont_followed_location);
            locationText = itemView.findViewById(R.id.location_text);
            postGrid = itemView.findViewById(R.id.image_view_direct_message_dont_followed_post_location);
            likeButton = itemView.findViewById(R.id.image_button_direct_message_dont_followed_post_photo_location);
            profileIcon = itemView.findViewById(R.id.profile_direct_location);
            tempView = itemView.findViewById(R.id.temp_view_location);
            likeCountText = itemView.findViewById(R.id.location_liked);
        }

        void alignRight() {
            if (!laidOut) return;

            // Moves the location bubble to the end with the standard margin and grey background.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            layout.setLayoutParams(params);
            layout.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));

            profileIcon.setVisibility(View.INVISIBLE);
            tempView.setVisibility(View.GONE);
        }
    }

    /**
     * Row for a like sent as a message. It has no bubble, only the like view and the sender's
     * avatar.
     */
    private class LikeHolder extends TimedHolder {
        View likeView;
        ImageView likeIcon;
        private boolean laidOut = true;

        LikeHolder(View itemView) {
            super(itemView);

            likeView = itemView.findViewById(R.id.image_button_emoji_like);
            likeIcon = itemView.findViewById(R.id.profile_direct_like);
        }

        void alignRight() {
            if (!laidOut) return;

            // Only the like view moves to the end. No margin or background change is applied, and
            // the avatar is removed.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) likeView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            likeView.setLayoutParams(params);
            likeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Base for every bound holder. It looks up the time and seen views, which each layout has to
     * contain, clears the time and hides the seen line, so they appear only when onBindViewHolder
     * sets them. If a layout lacks time_textview, setText throws here, and onCreateViewHolder's
     * catch turns that into an EmptyHolder.
     */
    private abstract class TimedHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView seenText;

        TimedHolder(View v) {
            super(v);

            timeText = v.findViewById(R.id.time_textview);
            timeText.setText("");

            seenText = v.findViewById(R.id.time_textview_seen);
            seenText.setVisibility(View.GONE);

        }
    }

    /**
     * Adds the like button and the like line, which subclasses assign from their own layout ids.
     * liked is the bind-once flag checked by bindLikeState, not whether the user liked the item;
     * that state is kept in the button's tag.
     */
    private abstract class LikeableHolder extends TimedHolder {
        ImageButton likeButton;
        TextView likeCountText;
        boolean liked = false;

        LikeableHolder(View v) {
            super(v);

        }
    }

    /**
     * Row for a plain text message: one text bubble and the sender's avatar.
     */
    private class TextHolder
            extends TimedHolder {

        ImageView profileIcon;
        TextView messageText;
        private boolean laidOut = true;

        TextHolder(View v) {
            super(v);

            messageText = v.findViewById(R.id.direct_item_textview);
            profileIcon = v.findViewById(R.id.profile_direct_text);
        }

        void alignRight() {
            if (!laidOut) return;
            laidOut = true;

            // The message text view is the bubble, so the rule, the 50-ratio-unit margin and the
            // grey background go straight on it, and the avatar is removed.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageText.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = Float.valueOf(50 * AppGlobals.ratio).intValue();
            messageText.setLayoutParams(params);
            messageText.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.style_direct_message_grey));
            profileIcon.setVisibility(View.GONE);

        }
    }

    /**
     * Fallback holder with the empty layout. It is returned when an item's type has no case or
     * when building a holder throws, and onBindViewHolder returns at once for it.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {

        EmptyHolder(View v) {
            super(v);

        }

    }

    /**
     * Chooses which image set to show for a shared post and reveals the matching button. A video
     * shows the video button and uses the post's own images, and a photo uses them with no button.
     * Any other type is treated as an album: the gallery button shows and the first album item's
     * images are used. An empty album list throws, and so does a null media type in the switch;
     * the caller's catch logs either one.
     */
    private ImageVersions pickMedia(final FeedItem post, final ImageButton videoButton, final ImageButton galleryButton) {
        ImageVersions current;
        switch (post.getMediaType()) {
            case video:
                videoButton.setVisibility(View.VISIBLE);
                current = post.getImageVersions();
                break;
            case photo:
                current = post.getImageVersions();
                break;
            default:
                galleryButton.setVisibility(View.VISIBLE);
                current = post.getAlbumItems().get(0).getImageVersions();
                break;
        }
        return current;
    }

    /**
     * Builds the long-press menu; which is the index of the tapped entry in the chosen string
     * array. Own messages always offer unsend at 0, plus copy at 1 when text is not null. Another
     * user's message offers only copy, and with null text no dialog is shown, because the method
     * returns before builder.show(). Rows that pass null, such as media, give the sender only
     * unsend and everyone else no menu.
     */
    private void showMessageMenu(Context context, View itemView, String itemId, String text, boolean sentByMe) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (sentByMe) {
            if (text == null) {
                builder.setItems(R.array.t_array_direct_just_unsend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                unsendMessage(itemView, itemId);
                                break;
                        }

                    }
                });
            } else {
                builder.setItems(R.array.t_array_direct_send_by_me, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                unsendMessage(itemView, itemId);
                                break;
                            case 1:
                                FragmentNavigator.copyToClipboard(context, "direct text", text);
                                break;
                        }
                    }
                });
            }
        } else {
            if (text == null) return;
            builder.setItems(R.array.t_array_direct_send_by_other, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case 0:
                            FragmentNavigator.copyToClipboard(context, "Direct text", text);
                            break;
                    }
                }
            });
        }

        builder.show();
    }

    /**
     * Cancels the Glide request on each ImageView child, then removes every child, image or not.
     * This leaves the grid empty for the next fillGrid.
     */
    private void clearGrid(Context context, GridLayout layout) {
        View view;
        ImageView imageView;

        for (int i = 0; i < layout.getChildCount(); i++) {
            if ((view = layout.getChildAt(i)) instanceof ImageView) {
                imageView = (ImageView) view;
                GlideApp.with(context).clear(imageView);
            }
        }
        layout.removeAllViews();
    }

    /**
     * Places preview thumbnails in a 3-column grid, filling each row left to right. The row count
     * is size / 3 + 1: 7 items give 3 rows, with items 0 to 2 in row 0, items 3 to 5 in row 1 and
     * item 6 in row 2, column 0, while 6 items also give 3 rows with the last one empty.
     * Thumbnails are appended, not replaced, so clearGrid in onViewRecycled is what empties the
     * grid between binds.
     */
    private void fillGrid(Context context, ArrayList<FeedItem> items, GridLayout layout) {
        ImageView imageView;
        int nRows = items.size();
        int lastRow = (nRows / 3);

        layout.setColumnCount(3);
        layout.setRowCount(lastRow + 1);
        // Each cell is a square whose side is a third of the screen width after 150 ratio units
        // are taken off. At width 1080 and ratio 3 that is (1080 - 450) / 3 = 210 px.
        int height = (int) ((AppGlobals.width - (150 * AppGlobals.ratio)) / 3);

        for (int i = 0, r = 0, c = 0; i < nRows; i++, c++) {
            // The column counter wraps to 0, and the row moves down, as soon as it reaches 3. This
            // happens before the view is placed, so index 3 lands at row 1, column 0.
            if (c == 3) {
                c = 0;
                r++;
            }

            imageView = new ImageView(context);
            // Uses the last entry in the item's list of candidate images as the thumbnail URL. An
            // empty list makes get(-1) throw, which ends up in onBindViewHolder's catch.
            MediaUtils.loadThumbnail(context, items.get(i).getImageVersions().getCandidates().get(items.get(i).getImageVersions().getCandidates().size() - 1).getUrl(), imageView);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = height;
            params.width = height;
            params.setGravity(Gravity.CENTER);
            params.columnSpec = GridLayout.spec(c);
            params.rowSpec = GridLayout.spec(r);
            imageView.setLayoutParams(params);

            layout.addView(imageView);
        }
    }

    /**
     * Removes the entry and notifies that single position, so the RecyclerView can animate it.
     * Every later position moves down by one.
     */
    private void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Shrinks the row to zero height at once, then asks the API to delete the item in the
     * background. The item stays in items, so positions do not change. A failure shows an error
     * dialog with the exception.
     */
    private void unsendMessage(final View itemView, final String itemId) {

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = 0;
        itemView.setLayoutParams(params);

        AppGlobals.runInBackground(new BackgroundTask<DirectItemDeleteResponse>(TAG) {
            @Override
            public DirectItemDeleteResponse doInBackground() throws Exception {
                return AppGlobals.session.api.deleteItem(threadData.getThreadId(), itemId);
            }

            @Override
            public void onSuccess(DirectItemDeleteResponse response) {
            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(itemView.getContext(), e);
            }
        });
    }

    /**
     * Shows the liked state first, then sends the like. onError brings back the unliked look and
     * shows the error. onSuccess does nothing, because the red heart is already showing.
     */
    private void likeMessage(final DirectThreadItem item, final LikeableHolder holder) {
        showLikedState(holder);

        AppGlobals.runInBackground(new BackgroundTask<SendItemResponse>(TAG) {
            @Override
            public SendItemResponse doInBackground() throws Exception {
                return AppGlobals.session.api.likeItem(threadData.getThreadId(), item.getItemId());
            }

            @Override
            public void onSuccess(SendItemResponse response) {
            }

            @Override
            public void onError(Exception e) throws Exception {
                showUnlikedState(holder);
                FragmentNavigator.showErrorDialog(holder.itemView.getContext(), e);
            }
        });

    }

    /**
     * Shows the red heart and stores its drawable id as the button's tag, which the click handler
     * in bindLikeState reads. The line saying you liked it is written only when likeCountText has
     * no tag, that is, when no other user's like was found. Otherwise the other user's line is
     * kept.
     */
    private void showLikedState(LikeableHolder holder) {
        holder.likeButton.setImageResource(R.drawable.ic_favorite_red_12dp);
        holder.likeButton.setTag(R.drawable.ic_favorite_red_12dp);

        if (holder.likeCountText.getTag() == null) {
            holder.likeCountText.setText(String.format(holder.itemView.getContext().getString(R.string.t_liked_this), holder.itemView.getContext().getString(R.string.t_you)));
        }
    }

    // Binds only once per holder; the button's tag tells which like icon is shown.
    private void bindLikeState(LikeableHolder holder, DirectThreadItem item) {
        if (holder.liked) return;
        holder.liked = true;
        // Turns false when any like's sender id equals the session user id. A false value then
        // calls showLikedState below.
        boolean first = true;

        // Starts with the outline heart's id as the tag, so the first tap on an item you have not
        // liked goes to likeMessage.
        holder.likeButton.setTag(R.drawable.ic_favorite_outline_black_12dp);
        holder.likeCountText.setText("");

        DirectReaction last = null;
        if (item.getReactions() != null && item.getReactions().getLikes() != null && item.getReactions().getLikes().size() != 0) {
            // Checks every like. A match with the session user marks it as liked by you, and every
            // other sender overwrites last, so last ends up as the final other sender in list
            // order. Likes [A, you, B] give first = false and last = B.
            for (DirectReaction r : item.getReactions().getLikes()) {
                if (AppGlobals.session.getUserId().equals(r.getSenderId())) {
                    first = false;
                } else {
                    last = r;
                }
            }
        }


        if (!first) {
            showLikedState(holder);
        }
        if (last != null) {
            // Formats the other sender's id into the liked-this string. The id is stored as the
            // line's tag, so showLikedState keeps this line and showUnlikedState can rebuild it.
            holder.likeCountText.setText(String.format(holder.itemView.getContext().getString(R.string.t_liked_this), last.getSenderId()));
            holder.likeCountText.setTag(last.getSenderId());
        }

        final LikeableHolder h = holder;
        final DirectThreadItem i = item;
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is the Integer that setTag boxed, and it is compared with the boxed
                // outline id. Equal means not liked yet, so the tap likes; any other tag unlikes.
                if (h.likeButton.getTag().equals(R.drawable.ic_favorite_outline_black_12dp)) {
                    likeMessage(i, h);
                } else {
                    unlikeMessage(i, h);
                }
            }
        });
    }

    /**
     * Mirror of likeMessage: shows the outline heart first, sends the unlike, and on error puts
     * the red heart back and shows the error dialog.
     */
    private void unlikeMessage(final DirectThreadItem item, final LikeableHolder holder) {
        showUnlikedState(holder);

        AppGlobals.runInBackground(new BackgroundTask<SendItemResponse>(TAG) {
            @Override
            public SendItemResponse doInBackground() throws Exception {
                return AppGlobals.session.api.unlikeItem(threadData.getThreadId(), item.getItemId());
            }

            @Override
            public void onSuccess(SendItemResponse response) {
            }

            @Override
            public void onError(Exception e) throws Exception {
                showLikedState(holder);
                FragmentNavigator.showErrorDialog(holder.itemView.getContext(), e);
            }
        });
    }

    /**
     * Brings back the outline heart and its tag. If another user's id was stored as a String tag,
     * that user's liked-this line is rebuilt; otherwise the line is blanked.
     */
    private void showUnlikedState(LikeableHolder holder) {
        holder.likeButton.setImageResource(R.drawable.ic_favorite_outline_black_12dp);
        holder.likeButton.setTag(R.drawable.ic_favorite_outline_black_12dp);

        if (holder.likeCountText.getTag() instanceof String) {
            String t = (String) holder.likeCountText.getTag();
            holder.likeCountText.setText(String.format(holder.itemView.getContext().getString(R.string.t_liked_this), t));
        } else {
            holder.likeCountText.setText("");
        }
    }

    /**
     * Replaces the entry at position, which must already exist, and asks the RecyclerView to
     * rebind that row.
     */
    public void setItem(int position, DirectThreadItem item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Empties the list from the front, notifying each removal, then detaches and reattaches this
     * adapter. Reattaching makes the RecyclerView drop its views and clear its pool of spare
     * holders, so no holder built for an old item at some index is reused for a new item at that
     * index.
     */
    public void reloadItems(RecyclerView view) {
        while (items.size() > 0) {
            removeItem(0);

        }
        items.clear();
        view.setAdapter(null);
        view.setAdapter(this);
    }

    /**
     * Builds the new order in a copy first, because reloadItems empties items. A plain insert at 0
     * would give every old item a new position and so a new view type, while the existing holders
     * stayed tied to the old positions; a full reload avoids that.
     */
    public void prependItem(DirectThreadItem item, RecyclerView view) {
        ArrayList<DirectThreadItem> tmp = new ArrayList<>();
        tmp.add(item);
        tmp.addAll(items);
        reloadItems(view);
        this.items.addAll(tmp);
        notifyDataSetChanged();
    }

    /**
     * The items parameter hides the field of the same name, so the adapter's list is reached as
     * this.items. s is the count taken before adding, which is where the new range starts.
     */
    public void addItems(ArrayList<DirectThreadItem> items, RecyclerView view, boolean clear) {
        int s = getItemCount();

        // With clear, the list is rebuilt from scratch the same way as in prependItem and the
        // whole data set is redrawn.
        if (clear) {
            reloadItems(view);
            this.items.addAll(items);
            notifyDataSetChanged();
            return;
        }
        // Appending leaves existing positions, and so existing holders, valid; only the new range
        // is announced. With 20 rows and 10 new items, positions 20 to 29 are reported as
        // inserted.
        this.items.addAll(items);
        notifyItemRangeInserted(s, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a place in the list, not a message.
        return position;
    }


    // Every position is its own view type, so onCreateViewHolder can look up the item.
    @Override
    public int getItemViewType(int position) {
            return position;
    }

    /**
     * Runs before a holder goes back to the pool. It cancels Glide requests on the holder's image
     * views, drops its click listeners and empties its preview grids, so a later bind starts from
     * bare views. Holder kinds without a branch pass through unchanged, and any exception is
     * logged rather than thrown.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof TextHolder) {

                TextHolder textHolder = (TextHolder) holder;
                GlideApp.with(textHolder.itemView.getContext()).clear(textHolder.profileIcon);
            } else if (holder instanceof LikeHolder) {

                LikeHolder likeHolder = (LikeHolder) holder;
                GlideApp.with(likeHolder.itemView.getContext()).clear(likeHolder.likeIcon);
            } else if (holder instanceof LinkHolder) {
                LinkHolder linkHolder = (LinkHolder) holder;
                GlideApp.with(linkHolder.itemView.getContext()).clear(linkHolder.linkImage);
                GlideApp.with(linkHolder.itemView.getContext()).clear(linkHolder.profileIcon);
                linkHolder.container.setOnClickListener(null);

            } else if (holder instanceof MediaHolder) {
                MediaHolder mediaHolder = (MediaHolder) holder;
                GlideApp.with(mediaHolder.itemView.getContext()).clear(mediaHolder.mediaImage);
                GlideApp.with(mediaHolder.itemView.getContext()).clear(mediaHolder.profileIcon);

            } else if (holder instanceof HashtagHolder) {
                GlideApp.with(holder.itemView.getContext()).clear(((HashtagHolder) holder).profileIcon);
                ((HashtagHolder) holder).profileIcon.setOnClickListener(null);
                // Grids have to be emptied here because fillGrid only ever adds thumbnails.
                clearGrid(holder.itemView.getContext(), ((HashtagHolder) holder).postGrid);

            } else if (holder instanceof ProfileHolder) {
                ProfileHolder profileHolder = (ProfileHolder) holder;
                GlideApp.with(profileHolder.itemView.getContext()).clear(profileHolder.profileIcon);
                GlideApp.with(profileHolder.itemView.getContext()).clear(profileHolder.profileImage);
                profileHolder.profileIcon.setOnClickListener(null);
                profileHolder.layout.setOnClickListener(null);
                clearGrid(profileHolder.itemView.getContext(), profileHolder.postGrid);

            } else if (holder instanceof LocationHolder) {
                LocationHolder locationHolder = (LocationHolder) holder;
                GlideApp.with(locationHolder.itemView.getContext()).clear(locationHolder.profileIcon);
                locationHolder.profileIcon.setOnClickListener(null);
                locationHolder.layout.setOnClickListener(null);
                clearGrid(locationHolder.itemView.getContext(), locationHolder.postGrid);

            } else if (holder instanceof ReelShareHolder) {
                ReelShareHolder reelHolder = (ReelShareHolder) holder;
                GlideApp.with(reelHolder.itemView.getContext()).clear(reelHolder.profileIcon);
                GlideApp.with(reelHolder.itemView.getContext()).clear(reelHolder.reelImage);
                reelHolder.container.setOnClickListener(null);

            } else if (holder instanceof MediaShareHolder) {
                MediaShareHolder shareHolder = (MediaShareHolder) holder;
                GlideApp.with(shareHolder.itemView.getContext()).clear(shareHolder.profileIcon);
                GlideApp.with(shareHolder.itemView.getContext()).clear(shareHolder.profileImage);
                GlideApp.with(shareHolder.itemView.getContext()).clear(shareHolder.postImage);
                shareHolder.profileIcon.setOnClickListener(null);
                shareHolder.postImage.setOnClickListener(null);
                shareHolder.photoLayout.setOnClickListener(null);

            } else if (holder instanceof PlaceholderHolder) {
                PlaceholderHolder placeholderHolder = (PlaceholderHolder) holder;
                GlideApp.with(placeholderHolder.itemView.getContext()).clear(placeholderHolder.placeholderIcon);

            } else if (holder instanceof StoryShareHolder) {
                StoryShareHolder storyHolder = (StoryShareHolder) holder;
                GlideApp.with(storyHolder.itemView.getContext()).clear(storyHolder.profileImage);
                GlideApp.with(storyHolder.itemView.getContext()).clear(storyHolder.storyImage);
                storyHolder.container.setOnClickListener(null);
            }

        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

    }

    /**
     * viewType is the adapter position (see getItemViewType), so the item at that index decides
     * which layout is inflated. Views are inflated with attachToRoot false, because RecyclerView
     * attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        try {
            DirectThreadItem item = items.get(viewType);

            // A null item type makes this switch throw, and that falls through the catch to the
            // empty holder, like a type with no case.
            switch (item.getItemType()) {
                case TEXT: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_text, parent, false);
                    return new TextHolder(v);
                }
                case LIKE: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_like, parent, false);
                    return new LikeHolder(v);
                }
                case LINK: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_link, parent, false);
                    return new LinkHolder(v);
                }
                case MEDIA: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_media, parent, false);
                    return new MediaHolder(v);
                }
                case HASHTAG: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_hashtag, parent, false);
                    return new HashtagHolder(v);
                }
                case PROFILE: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_profile, parent, false);
                    return new ProfileHolder(v);
                }
                case LOCATION: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_location, parent, false);
                    return new LocationHolder(v);
                }
                case REEL_SHARE: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_reelshare, parent, false);
                    return new ReelShareHolder(v);
                }
                case MEDIA_SHARE: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_media_share, parent, false);
                    return new MediaShareHolder(v);
                }
                case PLACEHOLDER: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_placeholder, parent, false);
                    return new PlaceholderHolder(v);
                }
                case STORY_SHARE: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_story_share, parent, false);
                    return new StoryShareHolder(v);
                }
                case EXPIRING_MEDIA: {
                    View v = inflater.inflate(R.layout.layout_direct_thread_expiring_media, parent, false);
                    return new ExpiringMediaHolder(v);
                }
            }

        } catch (Exception e) {
            // Also reached when inflating or a holder constructor throws, for example when a
            // layout lacks a view that TimedHolder sets up.
            Logger.logException(TAG, "1", e);
        }

        View cView = inflater.inflate(R.layout.activity_empty, parent, false);
        return new EmptyHolder(cView);

    }

    /**
     * Fills the holder for items.get(position), choosing the branch by the holder's class rather
     * than the item's type. Shared steps run first: the time, whether the current user sent it,
     * and the seen line. Each branch returns early when its content is missing, which leaves the
     * rest of that row unbound, and any exception is caught and logged so one bad item does not
     * stop the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        Context context;

        try {
            context = rawHolder.itemView.getContext();
            TimedHolder holder;

            if (rawHolder instanceof EmptyHolder) return;
            final DirectThreadItem item = items.get(position);


            // The cast holds because every holder class apart from EmptyHolder, which returned
            // above, extends TimedHolder.
            holder = (TimedHolder) rawHolder;
            // A null timestamp leaves the time empty, as set in the TimedHolder constructor. Item
            // timestamps are in microseconds.
            if (item.getTimestamp() != null)
                holder.timeText.setText(MediaUtils.formatDate("" + Long.parseLong(item.getTimestamp()) / 1000));

            // True when the session user wrote the item. It decides whether alignRight runs and
            // which menu entries appear. A null session user id throws here, and the outer catch
            // logs it.
            final boolean wasSentByMe = AppGlobals.session.getUserId().equals(item.getUserId());

            // The seen line appears only under the message the viewer last saw. Its time is
            // divided by 1000 the same way as the item time, so 1,000,000 becomes 1,000. A null
            // viewer timestamp makes parseLong throw, and the outer catch logs it.
            if (viewer != null && item.getItemId() != null && item.getItemId().equals(viewer.getItemId())) {
                String seen = String.format(rawHolder.itemView.getContext().getString(R.string.t_last_seen_at), MediaUtils.formatDate("" + Long.parseLong(viewer.getTimestamp()) / 1000));
                holder.seenText.setText(seen);
                holder.seenText.setVisibility(View.VISIBLE);
            }

            if (rawHolder instanceof TextHolder) {
                final TextHolder textHolder = (TextHolder) rawHolder;
                // A null text becomes an empty string. The menu then still receives non-null text,
                // so copy stays available.
                String text = item.getText() != null ? item.getText() : "";

                HashtagSpanBuilder.with(context)
                        .setText(text)
                        .applyTo(textHolder.messageText);

                if (wasSentByMe) {
                    ((TextHolder) rawHolder).alignRight();
                }

                textHolder.messageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(textHolder.itemView.getContext(), textHolder.itemView, item.getItemId(), text, wasSentByMe);
                        return false;
                    }
                });

                // The avatar always comes from the first thread user, whoever sent the row. It is
                // loaded even on your own messages, where alignRight has already removed it.
                if (threadData.getUsers() != null && threadData.getUsers().size() != 0) {
                    MediaUtils.loadImage(rawHolder.itemView.getContext(), ((TextHolder) rawHolder).profileIcon, threadData.getUsers().get(0).getProfilePicUrl());
                }


            } else if (rawHolder instanceof LikeHolder) {
                final LikeHolder likeHolder = (LikeHolder) rawHolder;

                // Your own likes skip the avatar load, because alignRight removes the avatar.
                if (wasSentByMe) {
                    ((LikeHolder) rawHolder).alignRight();

                } else if (threadData.getUsers() != null && threadData.getUsers().size() != 0) {
                    MediaUtils.loadImage(likeHolder.itemView.getContext(), likeHolder.likeIcon, threadData.getUsers().get(0).getProfilePicUrl());

                }
                likeHolder.likeView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A fixed non-null text is passed, so the menu always includes copy, and
                        // your own likes also get unsend.
                        showMessageMenu(likeHolder.itemView.getContext(), likeHolder.itemView, item.getItemId(), "&#x1f48c", wasSentByMe);
                        return false;
                    }
                });


            } else if (rawHolder instanceof LinkHolder) {
                final LinkHolder linkHolder = (LinkHolder) rawHolder;

                if (threadData.getUsers() != null && threadData.getUsers().size() != 0) {
                    MediaUtils.loadImage(linkHolder.itemView.getContext(), linkHolder.profileIcon, threadData.getUsers().get(0).getProfilePicUrl());
                }
                if (wasSentByMe) {
                    ((LinkHolder) rawHolder).alignRight();
                }

                // With no link, the method returns after the avatar and alignment, so the link
                // texts and tap handler are not set.
                if (item.getLink() == null) return;
                // The preview image starts hidden and is shown again only when the link context
                // has a non-empty image URL.
                linkHolder.linkImage.setVisibility(View.GONE);
                StoryLink link = item.getLink();

                final String linkText = link.getText() != null ? link.getText() : "";
                linkHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(linkHolder.itemView.getContext(), linkHolder.itemView, item.getItemId(), linkText, wasSentByMe);
                        return false;
                    }
                });

               linkHolder.linkText.setText(linkText);
                if (link.getLinkContext() != null) {
                    LinkContext linkContext = link.getLinkContext();

                    String titleText = linkContext.getTitle() != null ? linkContext.getTitle() : "";
                    linkHolder.titleText.setText(titleText);

                    // Uses the summary when it is non-empty, otherwise the context URL, and
                    // otherwise an empty string.
                    String urlText = linkContext.getSummary() != null && !linkContext.getSummary().isEmpty() ? linkContext.getSummary() : linkContext.getUrl() != null ? linkContext.getUrl() : "";
                    linkHolder.summaryText.setText(urlText);

                    if (linkContext.getImageUrl() != null && !linkContext.getImageUrl().isEmpty()) {
                        linkHolder.linkImage.setVisibility(View.VISIBLE);
                        MediaUtils.loadImageSimple(linkHolder.itemView.getContext(), linkContext.getImageUrl(), linkHolder.linkImage);
                    }
                }
                // A tap opens linkText, the message text, not the context URL, and only when that
                // text is not empty.
                if (!linkText.isEmpty()) {
                    linkHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MediaUtils.openUrl((Activity) linkHolder.itemView.getContext(), linkText);
                        }
                    });
                }

            } else if (rawHolder instanceof MediaHolder) {
                final MediaHolder mediaHolder = (MediaHolder) rawHolder;

                if (wasSentByMe) {
                    ((MediaHolder) rawHolder).alignRight();
                }

                mediaHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Passes null text, so the sender's menu offers only unsend and other
                        // users get no menu.
                        showMessageMenu(mediaHolder.itemView.getContext(), mediaHolder.itemView, item.getItemId(), null, wasSentByMe);
                        return false;
                    }
                });

                if (threadData.getUsers() != null && threadData.getUsers().size() != 0) {
                    MediaUtils.loadImage(mediaHolder.itemView.getContext(), mediaHolder.profileIcon, threadData.getUsers().get(0).getProfilePicUrl());
                }

                DirectThreadItemMedia media = item.getMedia();
                // Without an image URL the row gets no image, no like binding and no tap handler.
                if (media == null || media.getImageUrl() == null) return;

                MediaUtils.loadImageSimple(mediaHolder.itemView.getContext(), media.getImageUrl(), mediaHolder.mediaImage);
                // Runs once per holder; later binds of the same holder keep the like state from
                // the first bind.
                bindLikeState(mediaHolder, item);
                mediaHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // MediaActivity receives the item's media as a Serializable extra under
                        // the key media.
                        Intent mInt = new Intent(mediaHolder.itemView.getContext(), MediaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("media", item.getMedia());
                        mInt.putExtras(bundle);

                        mediaHolder.itemView.getContext().startActivity(mInt);
                    }
                });

            } else if (rawHolder instanceof HashtagHolder) {
                final HashtagHolder hashtagHolder = (HashtagHolder) rawHolder;

                if (wasSentByMe) {
                    ((HashtagHolder) rawHolder).alignRight();
                }
                // getHashtag() has no null check here. A null hashtag throws, and the outer catch
                // logs it after only the alignment has been applied.
                String hashtagText = item.getHashtag().getName() != null ? "#" + item.getHashtag().getName() : "";
                hashtagHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(hashtagHolder.itemView.getContext(), hashtagHolder.itemView, item.getItemId(), hashtagText, wasSentByMe);
                        return false;
                    }
                });

                // Joins the count and the label with a space, so a count of 42 shows 42 followed
                // by the public-post string. A null count leaves the line empty.
                String sharedPostsText = item.getHashtag().getMediaCount() != null ? item.getHashtag().getMediaCount() + " " + hashtagHolder.itemView.getContext().getString(R.string.t_public_post) : "";
                hashtagHolder.hashtagText.setText(hashtagText);
                hashtagHolder.sharedPostsText.setText(sharedPostsText);
                hashtagHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FragmentNavigator.openHashtag((Activity) hashtagHolder.itemView.getContext(), item.getHashtag());
                    }
                });

                // A null or empty preview list hides the grid; otherwise fillGrid adds one
                // thumbnail per preview.
                ArrayList<FeedItem> medias = item.getPreviewMedias();
                if (medias == null || medias.size() == 0) {
                    hashtagHolder.postGrid.setVisibility(View.GONE);
                } else {
                    fillGrid(hashtagHolder.itemView.getContext(), medias, hashtagHolder.postGrid);
                }

                if (threadData.getUsers() != null && threadData.getUsers().size() != 0) {
                    MediaUtils.loadImage(hashtagHolder.itemView.getContext(), hashtagHolder.profileIcon, threadData.getUsers().get(0).getProfilePicUrl());
                }
                bindLikeState(hashtagHolder, item);

            } else if (rawHolder instanceof ProfileHolder) {
                final ProfileHolder profileHolder = (ProfileHolder) rawHolder;
                if (wasSentByMe) {
                    ((ProfileHolder) rawHolder).alignRight();
                }

                if (threadData.getUsers() != null && threadData.getUsers().size() != 0) {
                    MediaUtils.loadImage(profileHolder.itemView.getContext(), profileHolder.profileIcon, threadData.getUsers().get(0).getProfilePicUrl());
                }

                final DirectUser link = item.getProfile();
                // With no shared profile the row keeps only the avatar and the alignment.
                if (link == null) return;

                String u = link.getUsername() != null ? link.getUsername() : "";
                profileHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(profileHolder.itemView.getContext(), profileHolder.itemView, item.getItemId(), u, wasSentByMe);
                        return false;
                    }
                });

                String sharedPostsText = link.getFullName() != null ? link.getFullName() : "";
                profileHolder.usernameText.setText(u);
                profileHolder.sharedPostsText.setText(sharedPostsText);

                if (link.getProfilePicUrl() != null) {
                    MediaUtils.loadImage(profileHolder.itemView.getContext(), profileHolder.profileImage, link.getProfilePicUrl());
                }


                profileHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the profile with a new DirectUser that carries only the shared
                        // profile's id and username.
                        DirectUser user = new DirectUser(null);
                        user.setPk(link.getUserId());
                        user.setUsername(link.getUsername());
                        FragmentNavigator.openProfile((Activity) profileHolder.itemView.getContext(), user);
                    }
                });

                ArrayList<FeedItem> medias = item.getPreviewMedias();
                if (medias == null || medias.size() == 0) {
                    profileHolder.postGrid.setVisibility(View.GONE);
                } else {
                    fillGrid(profileHolder.itemView.getContext(), medias, profileHolder.postGrid);
                }
                bindLikeState(profileHolder, item);

            } else if (rawHolder instanceof LocationHolder) {
                final LocationHolder locationHolder = (LocationHolder) rawHolder;

                if (wasSentByMe) {
                    ((LocationHolder) rawHolder).alignRight();
                }

                LocationItem location = item.getLocation();
                // A missing location returns before the grid, the avatar and the like binding, so
                // none of them is set.
                if (location == null) return;

                String locationText = location.getName() != null ? location.getName() : "";

                locationHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(locationHolder.itemView.getContext(), locationHolder.itemView, item.getItemId(), locationText, wasSentByMe);
                        return false;
                    }
                });
                locationHolder.locationText.setText(locationText);

                ArrayList<FeedItem> medias = item.getPreviewMedias();
                if (medias == null || medias.size() == 0) {
                    locationHolder.postGrid.setVisibility(View.GONE);
                } else {
                    fillGrid(locationHolder.itemView.getContext(), medias, locationHolder.postGrid);
                }

                if (threadData.getUsers() != null && threadData.getUsers().size() != 0) {
                    MediaUtils.loadImage(locationHolder.itemView.getContext(), locationHolder.profileIcon, threadData.getUsers().get(0).getProfilePicUrl());
                }
                bindLikeState(locationHolder, item);

            } else if (rawHolder instanceof ReelShareHolder) {
                final ReelShareHolder reelHolder = (ReelShareHolder) rawHolder;

                if (wasSentByMe) {
                    ((ReelShareHolder) rawHolder).alignRight();
                }

                ReelShare share = item.getReelShare();
                // A missing reel share returns after alignment, leaving the caption, the image and
                // the avatar unset.
                if (share == null) return;


                String text = share.getText() != null ? share.getText() : "";
                HashtagSpanBuilder.with(context)
                        .setText(text)
                        .applyTo(reelHolder.reelText);
                reelHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(reelHolder.itemView.getContext(), reelHolder.itemView, item.getItemId(), text, wasSentByMe);
                        return false;
                    }
                });

                // REPLY picks one of two reply labels depending on who sent it. MENTION hides the
                // caption, then either names the other user when you did the mentioning or says
                // you were mentioned. Any other type keeps the empty label set in the constructor.
                if (share.getType() == StoryMentionType.REPLY) {
                    if (wasSentByMe) {
                        reelHolder.sharedPostsText.setText(R.string.t_replied_story2);
                    } else {
                        reelHolder.sharedPostsText.setText(R.string.t_repied_story);
                    }
                } else if (share.getType() == StoryMentionType.MENTION) {
                    reelHolder.reelText.setVisibility(View.GONE);

                    if (wasSentByMe) {
                        // getUsers() has no null check here. A null or empty user list throws, and
                        // the outer catch logs it.
                        String name = threadData.getUsers().get(0).getUsername();
                        if (name == null) name = "";
                        reelHolder.sharedPostsText.setText(String.format(reelHolder.itemView.getContext().getString(R.string.t_mentioned), name));
                    } else {
                        reelHolder.sharedPostsText.setText(R.string.t_mentioned_you_in_story);
                    }
                }

                // Without image versions on the story media, the image is hidden instead of
                // loaded.
                if (share.getMedia() != null && share.getMedia().getImageVersions() != null) {
                    MediaUtils.loadImageFromItemAlt(reelHolder.itemView.getContext(), share.getMedia().getImageVersions(), reelHolder.reelImage);
                } else {
                    reelHolder.reelImage.setVisibility(View.GONE);
                }

                // Returns when the thread has no users, because the avatar is the only step left.
                if (threadData.getUsers() == null || threadData.getUsers().size() == 0) return;
                MediaUtils.loadImage(reelHolder.itemView.getContext(), reelHolder.profileIcon, threadData.getUsers().get(0).getProfilePicUrl());


            } else if (rawHolder instanceof MediaShareHolder) {
                final MediaShareHolder shareHolder = (MediaShareHolder) rawHolder;
                if (wasSentByMe) {
                    ((MediaShareHolder) rawHolder).alignRight();
                }

                shareHolder.photoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(shareHolder.itemView.getContext(), shareHolder.itemView, item.getItemId(), null, wasSentByMe);
                        return false;
                    }
                });

                shareHolder.postImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(shareHolder.itemView.getContext(), shareHolder.itemView, item.getItemId(), null, wasSentByMe);
                        return false;
                    }
                });


                // sender starts as the first thread user, whose picture goes on the small avatar.
                // It is replaced below by the post's own author when there is one, so the header
                // shows who posted the item.
                DirectUser sender = null;
                if (threadData.getUsers() != null && threadData.getUsers().size() != 0) {
                    sender = threadData.getUsers().get(0);
                    MediaUtils.loadImage(shareHolder.itemView.getContext(), shareHolder.profileIcon, sender.getProfilePicUrl());
                }

                final FeedItem mediaShare = item.getMediaShare();
                if (mediaShare == null) return;


                if (mediaShare.getUser() != null) {
                    sender = mediaShare.getUser();
                }

                // If neither the thread users nor the post supply a user, sender is null here, and
                // the exception this throws is logged by the outer catch.
                String u = sender.getUsername() != null ? sender.getUsername() : "";
                shareHolder.usernameText.setText(u);
                if (sender.getProfilePicUrl() != null) {
                    MediaUtils.loadImage(shareHolder.itemView.getContext(), shareHolder.profileImage, sender.getProfilePicUrl());
                }

                // Also shows the video or gallery button that fits the post's media type.
                ImageVersions i = pickMedia(mediaShare, shareHolder.videoButton, shareHolder.galleryButton);
                MediaUtils.loadImageFromItem(shareHolder.itemView.getContext(), i, shareHolder.postImage);

                // One listener serves both the bubble and the image, so tapping either opens the
                // post.
                View.OnClickListener postListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentNavigator.openMedia((Activity) shareHolder.itemView.getContext(), mediaShare.getId(), mediaShare);
                    }
                };

                shareHolder.photoLayout.setOnClickListener(postListener);
                shareHolder.postImage.setOnClickListener(postListener);

                // The caption starts with the author name and a space; without a caption it is
                // just the name and the space. The bold span runs from index 0 to the name's
                // length, so for the name abc it covers abc in abc text.
                String caption = u + " " + (mediaShare.getCaption() != null ? mediaShare.getCaption().getText() : "");

                SpanConfig span = SpanConfig.create(0, u.length());
                span.setBold(true);

                HashtagSpanBuilder
                        .with(context)
                        .addSpan(span)
                        .setText(caption)
                        .applyTo(shareHolder.captionText);

                bindLikeState(shareHolder, item);

            } else if (rawHolder instanceof PlaceholderHolder) {
                final PlaceholderHolder placeholderHolder = (PlaceholderHolder) rawHolder;
                Placeholder placeholder = item.getPlaceholder();
                if (placeholder == null) return;

                String title = placeholder.getTitle() != null ? placeholder.getTitle() : "";
                String body = placeholder.getMessage() != null ? placeholder.getMessage() : "";
                // Title and body go on separate lines. With the title Hi the bold span covers
                // indexes 0 to 2, and a missing title gives an empty span with the text starting
                // on a newline.
                String text = title + "\n" + body;

                SpanConfig span = SpanConfig.create(0, title.length());
                span.setBold(true);

                HashtagSpanBuilder.with(context)
                        .addSpan(span)
                        .setText(text)
                        .applyTo(placeholderHolder.placeholderText);

                placeholderHolder.placeholderText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(placeholderHolder.itemView.getContext(), placeholderHolder.itemView, item.getItemId(), text, wasSentByMe);
                        return false;
                    }
                });

                if (wasSentByMe) {
                    ((PlaceholderHolder) rawHolder).alignRight();
                }

                // Returns when the thread has no users, because the avatar is the only step left.
                if (threadData.getUsers() == null || threadData.getUsers().size() == 0) return;
                MediaUtils.loadImage(placeholderHolder.itemView.getContext(), placeholderHolder.placeholderIcon, threadData.getUsers().get(0).getProfilePicUrl());


            } else if (rawHolder instanceof StoryShareHolder) {
                final StoryShareHolder storyHolder = (StoryShareHolder) rawHolder;
                if (wasSentByMe) {
                    storyHolder.alignRight();
                }

                storyHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(storyHolder.itemView.getContext(), storyHolder.itemView, item.getItemId(), null, wasSentByMe);
                        return false;
                    }
                });
                storyHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(storyHolder.itemView.getContext(), storyHolder.itemView, item.getItemId(), null, wasSentByMe);
                        return false;
                    }
                });

                // The reply label is the default. It is replaced below only when the story's
                // author username is known, with wording that depends on who sent it.
                storyHolder.sharedPostsText.setText(R.string.t_repied_story);


                StoryShare share = item.getStoryShare();
                // A missing story share returns with only the alignment, the long-press menu and
                // the default label in place.
                if (share == null) return;

                if (threadData.getUsers() != null && threadData.getUsers().size() != 0) {
                    MediaUtils.loadImage(storyHolder.itemView.getContext(), storyHolder.profileImage, threadData.getUsers().get(0).getProfilePicUrl());
                }

                // Without image versions on the story media, the image is hidden and the default
                // label stays.
                if (share.getMedia() != null && share.getMedia().getImageVersions() != null) {
                    MediaUtils.loadImageFromItemAlt(storyHolder.itemView.getContext(), share.getMedia().getImageVersions(), storyHolder.storyImage);
                    if (share.getMedia().getUser() != null && share.getMedia().getUser().getUsername() != null) {
                        String name = share.getMedia().getUser().getUsername();
                        if (wasSentByMe) {
                            storyHolder.sharedPostsText.setText(String.format(storyHolder.itemView.getContext().getString(R.string.t_shared_story), name));
                        } else {
                            storyHolder.sharedPostsText.setText(String.format(storyHolder.itemView.getContext().getString(R.string.t_share_story_1), name));
                        }
                    }
                } else {
                    storyHolder.storyImage.setVisibility(View.GONE);

                }

            } else if (rawHolder instanceof ExpiringMediaHolder) {
                final ExpiringMediaHolder mediaHolder = (ExpiringMediaHolder) rawHolder;

                if (wasSentByMe) {
                    mediaHolder.alignRight();
                }

                mediaHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMessageMenu(mediaHolder.itemView.getContext(), mediaHolder.itemView, item.getItemId(), null, wasSentByMe);
                        return false;
                    }
                });

                // getRavenMedia() supplies the expiring media. When it is null, or its media type
                // is null, the method returns with the label, icon and avatar left as inflated.
                final FeedItem media = item.getRavenMedia();

                if (media == null) return;

                if (media.getMediaType() == null) return;
                // Any media type other than photo is labelled as video.
                if (media.getMediaType() == MediaType.photo) {
                    mediaHolder.expiringText.setText(R.string.t_photo);
                } else {
                    mediaHolder.expiringText.setText(R.string.t_video);
                }

                // With neither image nor video versions there is nothing to open, so the row is
                // greyed and gets no tap handler. Otherwise it is highlighted, and a tap opens
                // MediaActivity with the media under the key media.
                if (media.getVideoVersions() == null && media.getImageVersions() == null) {
                    mediaHolder.setHighlighted(false);
                } else {
                    mediaHolder.setHighlighted(true);
                    mediaHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent mInt = new Intent(mediaHolder.itemView.getContext(), MediaActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("media", media);
                            mInt.putExtras(bundle);

                            mediaHolder.itemView.getContext().startActivity(mInt);
                        }
                    });
                }

                if (threadData.getUsers() == null || threadData.getUsers().size() == 0) return;
                MediaUtils.loadImage(mediaHolder.itemView.getContext(), mediaHolder.expiringIcon, threadData.getUsers().get(0).getProfilePicUrl());

            }
        } catch (Exception e) {
            // The method name goes in as context for the log entry, so failures from binding can
            // be told apart from those in onCreateViewHolder.
            Logger.logException(TAG, "onBindViewHolder", e);
        }

    }
}
