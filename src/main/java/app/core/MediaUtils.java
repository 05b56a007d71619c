/*
 * Static helpers for the app's media screens: reading image and video dimensions, loading images
 * through Glide, preparing ExoPlayer sources, listing device media, formatting relative times, and
 * decoding encrypted serialized values from app resources. Several helpers read AppGlobals.store,
 * which initSettings creates, so initSettings must run before prepareVideo, handleCommentClick,
 * playComment, ensureStorage, getStoredId or getStoredValue. The search helpers answer from a
 * caller-owned cache when they can; otherwise they start a worker thread that fills the cache and
 * then notifies the callback. The static synchronized methods all share the MediaUtils class lock,
 * so image info, video info, thumbnail saving and random strings never run at the same time.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import ir.a.MediaType;
import ir.b.PhotoUpload;
import ir.b.UploadParams;
import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;
import ir.ui.views.git.universal.UniversalVideoView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;

/**
 * Stateless holder of static helpers; the only shared data it touches lives in AppGlobals and in
 * the maps callers pass in.
 */
public class MediaUtils
{
    /**
     * Resizes to exactly wantedWidth by wantedHeight, stretching if the aspect ratio differs; for
     * example, 200x100 scaled to 100x100 gives scale factors of 0.5 and 1.0.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight)
    {
        Matrix m = new Matrix();
        m.postScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        // The source is recycled only when a new bitmap was produced, so callers must not use the
        // input bitmap after this returns unless the same object came back.
        if (output != bitmap) {
            bitmap.recycle();
        }
        return output;
    }

    /**
     * Builds a player with an adaptive track selector and attaches it to the view, so
     * view.getPlayer() is non-null afterwards; prepareVideo relies on that.
     */
    public static SimpleExoPlayer createPlayer(
            Context context, SimpleExoPlayerView mp) {
        Handler mainHandler = new Handler();
// 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter =
                new DefaultBandwidthMeter();
        // The adaptive factory uses the bandwidth meter's estimates to pick among video tracks of
        // different bitrates.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

// 2. Create the player and attach it to the view
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        // Binding here lets the play helpers later reach the player only through the view.
        mp.setPlayer(player);
        return  player;
    }

    /**
     * Reads only the image header, so a large photo costs no pixel memory; width and height are
     * the stored pixel size.
     */
    public static synchronized PhotoUpload loadImageInfo(File imageFile, String uuid){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight, which are -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( imageFile.getPath(), options);
        // The float round trip does not change the value; intValue gives back the same integer
        // size.
        Float width = 1.0f * options.outWidth;
        Float height = 1.0f * options.outHeight;
        return new PhotoUpload(width.intValue(),height.intValue(), imageFile, uuid);
    }

    /**
     * Takes the size from the video's first decodable frame and the duration from its metadata;
     * maxLength is in seconds and longer videos are rejected with an exception.
     */
    public static synchronized UploadParams loadVideoInfo(File videoFile, String uuid,
                                                          int maxLength) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Decoding a frame and reading metadata both need the data source set first.
        retriever.setDataSource(videoFile.getPath());

        Bitmap bmp =
                retriever.getFrameAtTime();
        Float height = 1.0f * bmp.getHeight();
        Float width = 1.0f * bmp.getWidth();

        String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long timeInMillisec = Long.parseLong(timeString);
        // Milliseconds become fractional seconds; for example, 61500 ms gives 61.5, which exceeds
        // a maxLength of 60 and throws.
        Double duration = (timeInMillisec / 1000.0);
        if (duration > maxLength) {
            throw new Exception("Video is too long");
        }
        retriever.release();
        return new UploadParams(height.intValue(), width.intValue(), duration, videoFile, uuid);
    }

    /**
     * Splits a reversed payload into a wrapped key and a ciphertext, unwraps the key with
     * Blowfish, decrypts the payload with AES, then deserializes the result; any failure along the
     * way returns an empty string instead of throwing.
     */
    public static Object decryptString(Context context, String code){
        try {
            String key;
            // Reversing first means every offset below counts from the end of the original input.
            StringBuffer sb = new StringBuffer(code).reverse();
            // The marker resource chooses the layout: when present, the key is characters 64 to 96
            // of the reversed text and the first 96 are dropped; otherwise the key is the last 33
            // characters.
            if (sb.indexOf(context.getString(R.string.encrypt_true)) != -1) {
                key = sb.substring(64,96);
                sb.delete(0, 96);
            } else {
                // In this layout the key is cut from the tail and then the leading 64 characters
                // are removed, so the ciphertext is what lies between.
                key = sb.substring(sb.length() - 33, sb.length());
                sb.delete(sb.length() - 33, sb.length());
                sb.delete(0, 64);
            }
            code = sb.toString();
            // Both ciphers share one IV string: the first 16 characters of the encoded SHA-256
            // digest of a resource value, giving the 16 bytes that AES-CBC needs.
            String ivKey = sha256Hex(context.getString(R.string.init_vector_encryption));
            ivKey = ivKey.substring(0, 16);
            // The Blowfish key is the first 16 characters of another resource, and its output
            // becomes the AES key.
            String decShaBlowEncString =
                    decryptBlowfish(context.getString(R.string.blow_fish_key).substring(0, 16), ivKey, key);
            // The decrypted key must encode to 16, 24 or 32 UTF-8 bytes, or the AES init throws
            // and the method returns an empty string.
            key = decryptAes(decShaBlowEncString, ivKey, code);
            // The plaintext is reversed back, and every copy of the IV string is removed before
            // the rest is treated as the serialized form.
            key = new StringBuffer(key).reverse().toString();
            key = key.replace(ivKey, "");
            return deserialize(key);
        }catch (Exception e){
            // The empty string is the failure signal, so callers must check the type of the
            // returned Object before casting.
            return "";
        }
    }

    /**
     * Reverses serialize: decodes the text with JsonUtils and reads one Java object from the
     * bytes; null in gives null out.
     */
    public static Object deserialize(String base64) throws IOException,
            ClassNotFoundException {
        Object object = null;

        if(base64 == null){
            return null;
        }

        // A decode failure or truncated stream surfaces as an IOException to the caller;
        // decryptString swallows it.
        byte[] data = JsonUtils.decode(base64);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(inputStream);
        object  = ois.readObject();
        inputStream.close();
        ois.close();

        return object;
    }

    /**
     * Each character is drawn uniformly from 62 letters and digits; a len of 0 gives an empty
     * string and a negative len throws.
     */
    public static synchronized String randomString( int len ) {
        String CHARS = "qwertyuioplkjhgfdsazxcvbnm1234567890QWERTYUIOPLKJHGFDSAZXCVBNM";
        Random random = new Random();

        // A fixed-size char array is filled in place, so the result always has exactly len
        // characters.
        char[] stringBuilder = new char[len];

        for( int i = 0; i < stringBuilder.length; i++ ) {
            stringBuilder[i] = CHARS.charAt( random.nextInt(CHARS.length()) );
        }

        return new String(stringBuilder);
    }

    /**
     * Groups the decimal digits from the right; for example, 1234567 with step 3 gives offset 1
     * and two groups, so "1" then ",234" then ",567" yields "1,234,567".
     */
    public static String insertSeparator(int numIn, int step, char separator) {
        String _number = String.valueOf(numIn);
        //Turn our number into a string.
        int i, offset = _number.length() % step, numOfSepartas = _number.length() / step;
        //Set the starting point (offset) of the portino of the string before the first separator.
        StringBuilder sb = new StringBuilder(_number.substring(0, offset));
        //Used StringBuilder for appending. Creates our first section.
        for (i = 0; i < numOfSepartas; ++i) {
            // For 123456 the offset starts at 0, so the first group "123" gets no leading
            // separator and the result is "123,456".
            if (offset != 0)
                sb.append(separator);     //don't put a separator in front of first number
            sb.append(_number.substring(offset, offset + step));
            //With every increment of i, the offset (starting point) goes up by one step.
            offset += step;
        }
        return sb.toString();
    }

    /**
     * The time argument is in seconds; multiplying by 1000 gives the milliseconds that
     * formatTimeAgo expects.
     */
    public static String getTimeAgo(long time, Context ctx) {
        return formatTimeAgo(time*1000, ctx);
    }

    /**
     * Java-serializes obj and encodes the bytes with JsonUtils so deserialize can restore them;
     * null returns null, and a non-serializable object throws IOException.
     */
    public static String serialize(Object obj) throws IOException {
        if(obj == null){
            return null;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ObjectOutputStream o = new ObjectOutputStream(b);
        o.writeObject(obj);
        String base64 = JsonUtils.encode(b.toByteArray());
        b.flush();
        b.close();
        o.flush();
        o.close();
        return base64;
    }

    /**
     * Decrypts JsonUtils-encoded ciphertext with AES in CBC mode with PKCS5 padding; the key and
     * IV strings are used as raw UTF-8 bytes, and the plaintext is decoded with the platform
     * default charset.
     */
    private static String decryptAes(String key, String iv, String code) throws Exception {
        IvParameterSpec ivKey = new IvParameterSpec(iv.getBytes("UTF-8"));
        SecretKeySpec skeySpecey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, skeySpecey, ivKey);
        byte[] s = JsonUtils.decode(code);
        byte[] decrypted = cipher.doFinal(s);
        return new String(decrypted);
    }

    /**
     * Only one "detect" thread is kept: if one is alive, it just gets the new listener and null is
     * returned; otherwise a new, unstarted thread is returned that the caller must start.
     */
    public static  Thread startDetectThread(Integer faceId, SyncListener listener){
        SyncThread thread = (SyncThread)  findThreadByName("detect");
        // Any live thread named "detect" must be a SyncThread, since findThreadByName's result is
        // cast before this check.
        if(thread != null && thread.isAlive()){
            thread.setListener(listener);
            return null;
        }else{
            // The name set on the next line is how a later call finds this thread again through
            // findThreadByName.
            thread = new SyncThread(faceId);
            thread.setName("detect");
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.setListener(listener);
            return thread;
        }
    }

    /**
     * Queries MediaStore's external files table for photos, videos or both, newest first, and maps
     * each row into a SearchItem.
     */
    public static ArrayList<SearchItem> loadMediaFiles(Activity activity, MediaType mediaType){
        ArrayList<SearchItem> out = new ArrayList<>();
        //from
        final String[] from = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE };

        //Uri
        Uri queryUri = MediaStore.Files.getContentUri("external");

        //Selection
        String selection;
        // Only PHOTO and VIDEO narrow the query; every other MediaType value matches images or
        // videos.
        switch (mediaType) {
            case PHOTO:
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                break;
            case VIDEO:
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                break;
            default:
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                        " OR " +
                        MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                break;
        }
        // Cursor
        CursorLoader cursorLoader = new CursorLoader(activity,
                queryUri,
                from,
                selection,
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        // loadInBackground runs the query synchronously on the calling thread, so this method
        // blocks and should not be called on the main thread.
        Cursor cursor = cursorLoader.loadInBackground();
        while (cursor.moveToNext()) {
            SearchItem item = new SearchItem();
            // The item fields are reused: the name holds the file path, the image URL holds the
            // MIME type, the subtitle holds the title, and the timestamp holds DATE_ADDED in
            // seconds.
            item.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
            item.setTimestamp(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)));
            item.setImageUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)));
            item.setSubtitle(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)));
            out.add(item);
        }
        cursor.close();
        return out;
    }

    /**
     * Opens the text in whatever app handles a VIEW intent, adding an http scheme when none seems
     * present.
     */
    public static void openUrl(Activity activity, String v){
        if (!Pattern.compile(Pattern.quote("HTTP"), Pattern.CASE_INSENSITIVE).matcher(v).find()){
            v = "http://" + v;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(v));
        activity.startActivity(intent);
    }

    /**
     * Records the app version on first run, creates the shared store, and caches screen metrics in
     * AppGlobals; it must run before any helper that reads AppGlobals.store.
     */
    public static void initSettings(Context context){
        if(StorageHandler.getLastAppVersion(context) == -1){
            StorageHandler.saveLastAppVersion(context);
        }
        if(StorageHandler.getLastAppVersionName(context) == null){
            StorageHandler.saveLastAppVersionName(context);
        }
        // Creating a new store on every call replaces the one other helpers read.
        AppGlobals.store = new StorageHandler(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        AppGlobals.height = height;
        AppGlobals.width = AppGlobals.screenWidth = width;
        // The field named density holds the screen height in dp and scale holds the width in dp;
        // for example, 1920 px at density 3.0 gives 640, while ratio keeps the raw density.
        AppGlobals.density = height/ displayMetrics.density;
        AppGlobals.scale = width/ displayMetrics.density;
        AppGlobals.ratio = displayMetrics.density;
    }

    /**
     * Loads by URL without the memory cache or fade animation, keeping only the final decoded
     * resource in the disk cache.
     */
    public static void loadImage(Context context, ImageView view, String url){
        GlideApp.with(context)
                .load(url)
                .dontAnimate().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(view);
    }

    public static void loadImageWithListener(Context context, ImageView view, String url, RequestListener<Drawable> listener){
        GlideApp.with(context)
                .load(url)
                .dontAnimate().skipMemoryCache(true)
                .listener(listener)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(view);
    }

    /**
     * ItemSelector picks a version from the source and calls onError; the exception is ignored and
     * whatever getLabel() returns is loaded at the getFirst() by getSecond() size.
     */
    public static void loadImageFromItem(Context context, ImageVersions item, ImageView view){
        ItemSelector.create().withSource(item).select(new ItemSelector.Callback() {
            @Override
            public void onError(Exception e) {
                // The override forces decoding at the selected version's size rather than the
                // view's measured size.
                GlideApp.with(context)
                        .load(getLabel())
                        .dontAnimate().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(getFirst(), getSecond())
                        .into(view);
            }
        });
    }

    public static void loadImageFromMedia(
            Context context, FeedItem item, ImageView view, RequestListener<Drawable> listener){
        ItemSelector.create().withSource(item.getImageVersions()).select(new ItemSelector.Callback() {
            @Override
            public void onError(Exception e) {
                GlideApp.with(context)
                        .load(getLabel())
                        .dontAnimate().skipMemoryCache(true)
                        .listener(listener)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(getFirst(), getSecond())
                        .into(view);
            }
        });
    }

    /**
     * Picks a video version through QualityImageSelector and prepares the view's existing player
     * with its path, looping if requested; the view needs a player from createPlayer first.
     */
    public static void playMediaInView(Context context, FeedItem item, SimpleExoPlayerView view, boolean loop){
        QualityImageSelector.create(context).setItems(item.getVideoVersions()).loadBestSize(
                new QualityImageSelector.Callback() {
                    @Override
                    public void onError(Exception e) {
                        // A non-null error means no path was chosen, so the view keeps its
                        // background and nothing is prepared.
                        if (e != null){
                            return;
                        }
                        view.setBackgroundColor(Color.TRANSPARENT);
                        // prepareVideo leaves playback paused, so the caller starts the player.
                        prepareVideo(context, view.getPlayer(), getPath(), loop);
                    }
                }
        );
    }

    public static void playMediaInUniversalView(Context context, FeedItem item, UniversalVideoView view){
        QualityImageSelector.create(context).setItems(item.getVideoVersions()).loadBestSize(
                new QualityImageSelector.Callback() {
                    @Override
                    public void onError(Exception e) {
                        if (e != null){
                            return;
                        }
                        view.setBackgroundColor(Color.TRANSPARENT);
                        view.setVideoURI(Uri.parse(getPath()));
                    }
                }
        );
    }

    /**
     * Builds an ExoPlayer source that reads through a disk-backed cache under the store's storage
     * directory, optionally wraps it to repeat forever, and prepares the player without starting
     * it.
     */
    private static void prepareVideo(Context context, SimpleExoPlayer player, String url,
            boolean loop) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
// Produces DataSource instances through which media data is loaded.
        CachedDataSourceFactory userAgent =
                new CachedDataSourceFactory(context, 262144000L,
                        5242880L,
                        AppGlobals.store.getStorageDir().getPath());
// This is the MediaSource representing the media to be played.
        ExtractorMediaSource
                videoSource = new ExtractorMediaSource.Factory(userAgent).
                createMediaSource(Uri.parse(url));

        // LoopingMediaSource with no count repeats the same source endlessly.
        if (loop) {
            LoopingMediaSource loopingSource = new
                    LoopingMediaSource(videoSource);
            player.prepare(loopingSource);
        } else {
            player.prepare(videoSource);
        }
        // Preparing starts buffering but keeps the player paused until the caller sets
        // playWhenReady.
        player.setPlayWhenReady(false);
    }

    /**
     * Turns the user's friendship flags into one updateSettings call; null Boolean flags count as
     * false, and a missing status writes nothing.
     */
    public static void handleCommentClick(Context context, DirectUser item){
        FollowState fState = item.getFriendshipStatus();
        if (fState == null){
            return;
        }
        // The Boolean wrappers may be null, so each flag is checked for null before unboxing.
        boolean restricted = fState.isRestricted() != null && fState.isRestricted();
        boolean requested = fState.getOutgoingRequest() != null && fState.getOutgoingRequest();
        boolean blocked = fState.getBlocking() != null && fState.getBlocking();
        // Restricted wins over blocked, and blocked wins over requested; for example, restricted
        // and blocked together take this first branch and pass false, false.
        if (restricted){
            AppGlobals.store.updateSettings(item.getUserId(), item.getUsername(), item.getProfilePicUrl(), false, false, item.isPrivate());
        }else if (blocked){
            AppGlobals.store.updateSettings(item.getUserId(), item.getUsername(), item.getProfilePicUrl(), null, false, item.isPrivate());
        }else{
            if (requested){
                AppGlobals.store.updateSettings(item.getUserId(), item.getUsername(), item.getProfilePicUrl(), null, true, item.isPrivate());
            }else{
                AppGlobals.store.updateSettings(item.getUserId(), item.getUsername(), item.getProfilePicUrl(), null, false, item.isPrivate());
            }
        }
    }

    public static void loadImageFromPost(Context context, AlbumItem item, ImageView view){
        ItemSelector.create().withSource(item.getImageVersions()).select(new ItemSelector.Callback() {
            @Override
            public void onError(Exception e) {
                GlideApp.with(context)
                        .load(getLabel())
                        .dontAnimate().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(getFirst(), getSecond())
                        .into(view);
            }
        });
    }

    public static void playPostInView(Context context, AlbumItem item, SimpleExoPlayerView view, boolean loop){
        QualityImageSelector.create(context).setItems(item.getVideoVersions()).loadBestSize(
                new QualityImageSelector.Callback() {
                    @Override
                    public void onError(Exception e) {
                        if (e != null){
                            return;
                        }
                        view.setBackgroundColor(Color.TRANSPARENT);
                        prepareVideo(context, view.getPlayer(), getPath(), loop);
                    }
                }
        );
    }

    /**
     * Adds a bold clickable span for each valid story link and applies them all to the view in one
     * pass; the context must be an Activity because the click handlers cast it.
     */
    public static void setClickableText(final Context context, CharSequence text,
                                        TextView view, ArrayList<StoryLink> storyLinks){
        ArrayList<SpanConfig> spans = new ArrayList<>();
        for (final StoryLink item : storyLinks) {
            // A link is skipped if it has no type, no start or end, a negative start, or an end
            // past the text length, so out-of-range spans never reach the builder.
            if (item.getType() == null || item.getStart() == null || item.getStart() < 0 ||
                    item.getEnd() == null || item.getEnd() > text.length()){
                continue;
            }
            final String atId = item.getId();
            SpanConfig span = SpanConfig.create(item.getStart(), item.getEnd(), new SpanClickListener() {

                @Override
                public void onSpanClick(View widget, SpanType spanType, CharSequence text) {
                    // The link type is matched by substring: like-count links open the like list
                    // for the id, and user links open a profile for a user whose username is the
                    // id.
                    if (item.getType().contains("like_count_chrono")){
                        if (atId != null){
                            FragmentNavigator.openLikeOrViewList((Activity) context, atId, "", "");
                        }
                    }else if (item.getType().contains("user")){
                        if (atId != null){
                            DirectUser user = new DirectUser(null);
                            user.setUsername(atId);
                            FragmentNavigator.openProfile((Activity) context, user);
                        }
                    }
                }
            });
            span.setBold(true);
            spans.add(span);
        }
        HashtagSpanBuilder.with(context).setText(text).addSpans(spans).applyTo(view);
    }

    /**
     * Like setClickableText, but each link is paired by index with a username and drawn as blue,
     * non-bold text that opens that user's profile.
     */
    public static void setClickableTextWithNames(final Context context, CharSequence text,
                                        TextView view, ArrayList<StoryLink> storyLinks,
                                                 ArrayList<String> usernames){
        // Pairing by index needs both lists the same length; otherwise the text is shown with no
        // spans.
        if (usernames.size() != storyLinks.size()){
            view.setText(text);
            return;
        }
        ArrayList<SpanConfig> spans = new ArrayList<>();
        for (int i=0; i< storyLinks.size(); i++) {
            final StoryLink item = storyLinks.get(i);
            if (item.getStart() == null || item.getStart() < 0 ||
                    item.getEnd() == null || item.getEnd() > text.length()){
                continue;
            }
            // The username comes from the same index as the link, so a skipped link also skips its
            // username.
            final String atId = usernames.get(i);
            SpanConfig span = SpanConfig.create(item.getStart(), item.getEnd(), new SpanClickListener() {

                @Override
                public void onSpanClick(View widget, SpanType spanType, CharSequence text) {
                    if (atId != null){
                        DirectUser user = new DirectUser(null);
                        user.setUsername(atId);
                        FragmentNavigator.openProfile((Activity) context, user);
                    }
                }
            });
            span.setBold(false);
            span.setColor(ContextCompat.
                    getColor(context, R.color.material_blue_600));
            spans.add(span);
        }
        HashtagSpanBuilder.with(context).setText(text).addSpans(spans).applyTo(view);
    }

    /**
     * Same caching as loadImage, but center-crops the image to fill the view.
     */
    public static void loadImageCropped(Context context, String url, ImageView view){
        GlideApp.with(context)
                .load(url)
                .dontAnimate().centerCrop().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(view);
    }

    /**
     * Same flow as playMediaInView, starting from a plain list of video versions.
     */
    public static void playVideoList(final Context context, ArrayList<VideoVersion> items, SimpleExoPlayerView view, boolean loop){
        QualityImageSelector.create(context).setItems(items).loadBestSize(
                new QualityImageSelector.Callback() {
                    @Override
                    public void onError(Exception e) {
                        if (e != null){
                            return;
                        }
                        view.setBackgroundColor(Color.TRANSPARENT);
                        prepareVideo(context, view.getPlayer(), getPath(), loop);
                    }
                }
        );
    }

    /**
     * Same flow as loadImageFromItem, but ItemSelector picks from an explicit candidate list and
     * the Glide listener is notified.
     */
    public static void loadImageFromList(Context context, List<ImageCandidate> items, ImageView view,
                                        RequestListener<Drawable> listener){
        ItemSelector.create().withItems(items).select(new ItemSelector.Callback() {
            @Override
            public void onError(Exception e) {
                GlideApp.with(context)
                        .load(getLabel())
                        .dontAnimate().skipMemoryCache(true)
                        .listener(listener)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(getFirst(), getSecond())
                        .into(view);
            }
        });
    }

    /**
     * Places the view so its box centers on the given point, rotated by r degrees; with correct
     * set, the box is pushed back inside maxWidth by maxHeight.
     */
    public static void positionView(View view, float centerX, float centerY, int width,
                                    int height, int maxWidth, int maxHeight, float r, boolean correct){
        float flagCenterX = centerX;
        float flagCenterY = centerY;
        float flagLeft = flagCenterX - width / 2f;
        float flagRight = flagCenterX + width / 2f;
        float flagTop = flagCenterY - height / 2f;
        float flagBottom = flagCenterY + height / 2f;

        // The left and top fixes run before the right and bottom fixes, so a box larger than the
        // bounds ends up aligned to the right or bottom edge.
        if(correct){
            if (flagLeft < 0) {
                flagRight = flagRight + (0 - flagLeft);
                flagLeft = 0;
            }

            if (flagTop < 0) {
                flagBottom = flagBottom + (0 - flagTop);
                flagTop = 0;
            }

            // Only the left edge is used for placement; for example, center 90 and width 40 give
            // 70..110, and a maxWidth of 100 moves the left edge to 60.
            if (flagRight > maxWidth) {
                flagLeft = flagLeft - (flagRight - maxWidth);
            }

            if (flagBottom > maxHeight) {
                flagTop = flagTop - (flagBottom - maxHeight);
            }
        }

        view.setX(flagLeft);
        view.setY(flagTop);
        view.setRotation(r);
    }

    /**
     * Creates the directory and any missing parents; failures are logged and swallowed, so callers
     * cannot tell whether it succeeded.
     */
    public static void createDirs(File dirType){
        try{
            FileUtils.forceMkdir(dirType);
        }catch (Exception e){
            Log.e("Utils : createDirs :", e.getClass().getName() + "     :     " + e.getMessage());
        }
    }

    /**
     * Returns cached users for postId right away on the caller's thread; otherwise a worker thread
     * runs the search and reports back unless the post has been marked not visible.
     */
    public static void searchUsers(String apiUrl, final String postId, final ResultCallback<DirectUser> callback,
                                    final Map<String, ArrayList<DirectUser>> cache,
                                    final Map<String, Boolean> visibility){
        // A cache hit is served before the empty-id and visibility checks.
        if(cache!= null && cache.containsKey(postId)){
            callback.onSuccess(postId, cache.get(postId));
            return;
        }
        if(postId.isEmpty()){
            return;
        }
        // When a visibility map is given, it must hold an entry for postId, or unboxing the null
        // throws.
        if(visibility != null && !visibility.get(postId)){
            return;
        }
        Thread getThread = new Thread(new UserSearchTask(apiUrl, postId) {

            @Override
            public void onResult(Exception e, UserSearchResponse data) {
                if (e != null)
                {
                    callback.onError(e);
                    return;
                }
                // The result is cached before the visibility check, so a hidden post still gets a
                // cache hit later.
                if(cache != null){
                    cache.put(getPostId(), data.getItems());
                }
                if(visibility != null && !visibility.get(getPostId())){
                    return;
                }
                callback.onSuccess(getPostId(), data.getItems());
            }
        });
        getThread.setPriority(Thread.MAX_PRIORITY);
        getThread.start();
    }

    /**
     * Always returns true.
     */
    public static boolean isAvailable(){
        return true;
    }

    /**
     * Returns the store's expired time, or 0 when none is stored.
     */
    public static long getStoredId(){
        Long uid = AppGlobals.store.getExpiredTime();
        if(uid != null){
            return uid;
        }
        return 0;
    }

    /**
     * Picks the largest whole unit, checking days, then hours, then minutes, then seconds; for
     * example, 90 minutes ago gives 0 days and 1 hour, so the hours string is used with "1".
     */
    public static String formatTimeAgo(long timeStamp, Context context) {
        String timesAgo = "";

        Date messageDate = new Date(timeStamp);

        Date now = new Date(System.currentTimeMillis());
        // Each unit count is truncated toward zero, so 23 hours 59 minutes still counts as 0 days.
        long days = TimeUnit.MILLISECONDS.toDays(now.getTime() - messageDate.getTime());
        if (days > 0){
            timesAgo = String.format(context.getString(R.string.days_ago), days + "");
            return timesAgo;
        }
        long hours = TimeUnit.MILLISECONDS.toHours(now.getTime() - messageDate.getTime());
        if (hours > 0){
            timesAgo = String.format(context.getString(R.string.hours_ago), hours + "");
            return timesAgo;
        }
        long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - messageDate.getTime());
        if (minutes > 0){
            timesAgo = String.format(context.getString(R.string.minutes_ago), minutes + "");
            return timesAgo;
        }
        long seconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - messageDate.getTime());
        // Times more than a second in the future give a negative count and fall through to the
        // empty string.
        if (seconds >= 0){
            timesAgo = String.format(context.getString(R.string.seconds_ago), seconds + "");
            return timesAgo;
        }
        return timesAgo;
    }

    /**
     * Parses the text as epoch milliseconds and formats it in the default time zone; non-numeric
     * text throws NumberFormatException.
     */
    public static String formatDate(String tim) {
        long timeStamp = (Long.valueOf(tim));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = sdf.format(timeStamp);
        return date;
    }

    /**
     * Decrypts JsonUtils-encoded ciphertext with the provider's default Blowfish transformation,
     * using the key and IV as UTF-8 bytes and decoding the result with the default charset.
     */
    private static String decryptBlowfish(String key, String iv, String code) throws Exception {
        IvParameterSpec ivKey = new IvParameterSpec(iv.getBytes("UTF-8"));
        SecretKeySpec skeySpecey = new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, skeySpecey, ivKey);
        byte[] s = JsonUtils.decode(code);
        byte[] decrypted = cipher.doFinal(s);
        return new String(decrypted);
    }

    /**
     * Opens a chooser for sharing plain text; the subject, title and chooser header are fixed
     * strings.
     */
    public static void shareText(Activity context, String text) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Title");
        context.startActivity(Intent.createChooser(shareIntent, "dialogHeaderText"));
    }

    /**
     * Writes the user with null and false regardless of the friendship flags; the status only
     * gates whether anything is written.
     */
    public static void playComment(Context context, DirectUser user) {
        FollowState state = user.getFriendshipStatus();
        if (state == null){
            return;
        }
        AppGlobals.store.updateSettings(user.getUserId(), user.getUsername(), user.getProfilePicUrl(), null, false, user.isPrivate());
    }

    public static void loadImageFromItemAlt(Context context, ImageVersions version, ImageView view){
        ItemSelector.create().withSource(version).select(new ItemSelector.Callback() {
            @Override
            public void onError(Exception e) {
                GlideApp.with(context)
                        .load(getLabel())
                        .dontAnimate().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(getFirst(), getSecond())
                        .into(view);
            }
        });
    }

    /**
     * Changes locale and layout direction on this context's resources only; resources already
     * loaded are not reloaded.
     */
    public static void setLocale(Context activity, String lang) {
        Configuration config = activity.getResources().getConfiguration();
        config.setLayoutDirection(new Locale(lang));
        Locale locale = new Locale(lang);
        config.locale = locale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static void loadImageSimple(Context context, String url, ImageView view){
        GlideApp.with(context)
                .load(url)
                .dontAnimate().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(view);
    }

    /**
     * Same cache, visibility and worker-thread flow as searchUsers, keyed by mediaId, with results
     * flattened from a map to a list.
     */
    public static void searchTop(String xIgApp, String mediaId,
                                        final ResultCallback<BaseModel> callback,
                                        final Map<String, ArrayList<BaseModel>> cache,
                                        final Map<String, Boolean> visibility){
        if(cache!= null && cache.containsKey(mediaId)){
            callback.onSuccess(mediaId, cache.get(mediaId));
            return;
        }
        if(mediaId.isEmpty()){
            return;
        }
        if(visibility != null && !visibility.get(mediaId)){
            return;
        }
        Thread getThread = new Thread(new UserCommentsLoader(xIgApp, mediaId, null, null) {

            @Override
            public void onResult(Exception e, SearchTopResponse data) {
                if (e != null)
                {
                    callback.onError(e);
                    return;
                }
                if(cache != null){
                    // The list order follows the map's values iteration, and a new list is built
                    // separately for the cache and for the callback.
                    cache.put(getPostId(), new ArrayList<BaseModel>(data.getItems().values()));
                }
                if(visibility != null && !visibility.get(getPostId())){
                    return;
                }
                callback.onSuccess(getPostId(), new ArrayList<BaseModel>(data.getItems().values()));
            }
        });
        getThread.setPriority(Thread.MAX_PRIORITY);
        getThread.start();
    }

    /**
     * Returns false when either storage permission is missing; otherwise it ensures the cache
     * directory exists and returns true.
     */
    public static boolean ensureStorage(Context context){
        if(PermissionHelper.hasAllPermissions(context,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE})){
            String path = AppGlobals.store.getCacheDirectory();
            File file = new File(path);
            if(!file.exists()){
                // createDirs swallows errors, so true can be returned even when the directory
                // could not be created.
                createDirs(new File(path));
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int v = 0;
        try {
            v = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * The path ends in a separator, so a file name can be appended directly.
     */
    public static String getDcimPath(){
        return Environment.
                getExternalStorageDirectory()+ File.separator + Environment.DIRECTORY_DCIM +File.separator;
    }

    /**
     * The time argument is in seconds, like getTimeAgo, but uses the short strings.
     */
    public static String getShortTimeAgo(long time, Context ctx) {
        return formatShortTimeAgo(time*1000, ctx);
    }

    /**
     * Guesses the name from the URL alone, with no content disposition or MIME type to go on.
     */
    public static String getFileName(String url) {
        String fileName = URLUtil.guessFileName(url, null, null);
        return fileName;
    }

    /**
     * Like loadImage, but always decodes at 96 by 96 pixels.
     */
    public static void loadThumbnail(Context context, String url, ImageView view){
        GlideApp.with(context)
                .load(url)
                .dontAnimate().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(96, 96)
                .into(view);
    }

    /**
     * Same cache, visibility and worker-thread flow as searchUsers, but for hashtags.
     */
    public static void searchHashtags(String retrievedData, final String postId,
                                        final ResultCallback<Hashtag> callback,
                                        final Map<String, ArrayList<Hashtag>> cache,
                                        final Map<String, Boolean> visibility){
        if(cache!= null && cache.containsKey(postId)){
            callback.onSuccess(postId, cache.get(postId));
            return;
        }
        if(postId.isEmpty()){
            return;
        }
        if(visibility != null && !visibility.get(postId)){
            return;
        }
        Thread getThread = new Thread(new TagSearchTask(retrievedData, postId) {

            @Override
            public void onResult(Exception e, TagSearchResponse data) {
                if (e != null)
                {
                    callback.onError(e);
                    return;
                }
                if(cache != null){
                    cache.put(getPostId(), data.getItems());
                }
                if(visibility != null && !visibility.get(getPostId())){
                    return;
                }
                callback.onSuccess(getPostId(), data.getItems());
            }
        });
        getThread.setPriority(Thread.MAX_PRIORITY);
        getThread.start();
    }

    /**
     * Returns the stored time for key, or 0 when none is stored.
     */
    public static long getStoredValue(String key){
        Long uid = AppGlobals.store.getDetupTime(key);
        if(uid != null){
            return uid;
        }
        return 0;
    }

    /**
     * Same tiers and cutoffs as formatTimeAgo, using the short string resources.
     */
    public static String formatShortTimeAgo(long timeStamp, Context context) {
        String timesAgo = "";

        Date messageDate = new Date(timeStamp);

        Date now = new Date(System.currentTimeMillis());
        long days = TimeUnit.MILLISECONDS.toDays(now.getTime() - messageDate.getTime());
        if (days > 0){
            timesAgo = String.format(context.getString(R.string.short_days_ago), days + "");
            return timesAgo;
        }
        long hours = TimeUnit.MILLISECONDS.toHours(now.getTime() - messageDate.getTime());
        if (hours > 0){
            timesAgo = String.format(context.getString(R.string.short_hours_ago), hours + "");
            return timesAgo;
        }
        long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - messageDate.getTime());
        if (minutes > 0){
            timesAgo = String.format(context.getString(R.string.short_minutes_ago), minutes + "");
            return timesAgo;
        }
        long seconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - messageDate.getTime());
        if (seconds >= 0){
            timesAgo = String.format(context.getString(R.string.short_seconds_ago), seconds + "");
            return timesAgo;
        }
        return timesAgo;
    }

    /**
     * Returns null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String v = null;
        try {
            v = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Searches a snapshot of all live threads; if several share the name, which one is returned
     * depends on the set's iteration order.
     */
    public static Thread findThreadByName(String threadName){
        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
        for (Thread t : threadSet) {
            if (t.getName().equals(threadName)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Lists only the folder's direct files whose extension is in the table, building SearchItems
     * with path, MIME type and file name but no timestamp.
     */
    public static ArrayList<SearchItem> listMediaFiles(String parentFolder){
        ArrayList<SearchItem> items = new ArrayList<>();
        String mediaExtensions[] = {"gif", "png", "bmp", "mp4", "jpg", "jpeg",
                "GIF", "PNG", "BMP", "MP4", "JPG", "JPEG"};
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                for (String ext : mediaExtensions) {
                    // Matching is case-sensitive against the listed all-lowercase and
                    // all-uppercase forms, so "photo.Jpg" is not included.
                    if (filename.endsWith('.' + ext)) {
                        return true;
                    }
                }
                return false;
            }
        };
        File currentDir = new File(parentFolder);
        File[] fileArray = currentDir.listFiles(filter);
        // listFiles returns null when the path is not a readable directory, which yields an empty
        // list.
        if (fileArray == null) {
            return items;
        }
        for (File file : fileArray) {
            SearchItem item = new SearchItem();
            item.setName(file.getPath());
            item.setImageUrl(getMimeType(file.getPath()));
            item.setSubtitle(file.getName());
            items.add(item);
        }
        return items;
    }

    /**
     * Works from the extension in the path; an unknown or missing extension gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Saves a JPEG thumbnail of the video, enlarged to the first frame's full size, into the
     * video's directory and returns that file.
     */
    public static synchronized File saveVideoThumbnail(String filePath) throws FileNotFoundException {
        File parent = new File(filePath).getParentFile();
        // The file is named just ".jpg" inside the parent directory, so each call for videos in
        // the same folder overwrites the same file.
        File file = new File(parent + File.separator + ".jpg");
        MediaMetadataRetriever retriever =
                new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        Bitmap bmp =
                retriever.getFrameAtTime();
        Float height = 1.0f * bmp.getHeight();
        Float width = 1.0f * bmp.getWidth();
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Create a video thumbnail image
        bmp = ThumbnailUtils.createVideoThumbnail(
                filePath, MediaStore.Video.Thumbnails.MINI_KIND);
        // The small thumbnail is scaled up to the frame size measured above, and scaleBitmap
        // recycles the small one.
        bmp = scaleBitmap(bmp, width.intValue(), height.intValue());
        // Save the bitmap to a file
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file.getPath());
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // Only FileNotFoundException can be thrown from the try block, so the rethrow fits the
            // declared throws clause.
            throw e;
        } finally {
            if (fileOutputStream!=null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Return the saved thumbnail file
        return file;
    }

    /**
     * Despite the name, the 32-byte SHA-256 digest of the UTF-8 text is encoded with
     * JsonUtils.encode, not as hex.
     */
    private static String sha256Hex(String str) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(str.getBytes("UTF-8"));
        return JsonUtils.encode(hash);
    }
}
