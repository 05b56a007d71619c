/*
 * Checks that model classes built from maps read by ApiResponse.readMap turn nested objects into
 * typed children: user, friendship status, carousel items, image candidates and video versions.
 * Numeric media types are mapped to MediaType values. A parsed post still holds its deepest nested
 * data after a Java serialization round trip. The second test checks that a subclass fills fields
 * on both levels of its hierarchy from one map, and that a model built from a null map gives null
 * instead of throwing.
 */
package app.core;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ModelParseTest {

    /**
     * The top item has media_type 8, and its carousel holds a type-1 item with image_versions2
     * candidates and a type-2 item with only video_versions; the test expects 8 to read as album
     * and 2 as video.
     */
    private static final String ALBUM_POST = "{\"pk\": 111, \"id\": \"111_5\", \"code\": \"Bx1\", \"media_type\": 8,"
            + " \"original_width\": 1080, \"original_height\": 1350, \"like_count\": 3,"
            + " \"user\": {\"pk\": 5, \"username\": \"alice\", \"friendship_status\": {\"following\": true}},"
            + " \"carousel_media\": ["
            + "  {\"id\": \"a1\", \"media_type\": 1, \"original_width\": 640,"
            + "   \"image_versions2\": {\"candidates\": [{\"url\": \"http://127.0.0.1/a1.jpg\", \"width\": 640, \"height\": 640}]}},"
            + "  {\"id\": \"a2\", \"media_type\": 2,"
            + "   \"video_versions\": [{\"url\": \"http://127.0.0.1/a2.mp4\", \"width\": 480, \"height\": 480, \"type\": 101}]}]}";

    @Test
    public void albumPostParsesOwnerItemsAndVideosAndSurvivesABundle() throws Exception {
        FeedItem post = new FeedItem(ApiResponse.readMap(ALBUM_POST));
        assertEquals("111_5", post.getId());
        assertEquals("Bx1", post.getCode());
        assertEquals(MediaType.album, post.getMediaType());
        // original_width is read as an Integer, so the 1080 in the JSON compares equal to
        // Integer.valueOf(1080).
        assertEquals(Integer.valueOf(1080), post.getWidth());
        assertEquals("alice", post.getUser().getUsername());
        assertEquals(Boolean.TRUE, post.getUser().getFriendshipStatus().getFollowing());
        assertEquals("http://127.0.0.1/a1.jpg", post.getAlbumItems().get(0).getImageVersions().getCandidates().get(0).getUrl());
        assertEquals(MediaType.video, post.getAlbumItems().get(1).getMediaType());

        // Screens hand posts to each other as Serializable arguments.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Every non-transient object reachable from the post must be Serializable, or writeObject
        // throws NotSerializableException.
        new ObjectOutputStream(bytes).writeObject(post);
        FeedItem copy = (FeedItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Reading the second album item's video URL from the copy shows the deepest nested list
        // came through.
        assertEquals("http://127.0.0.1/a2.mp4", copy.getAlbumItems().get(1).getVideoVersions().get(0).getUrl());
    }

    @Test
    public void subclassParsesOnTopOfItsParentAndNullMapsStayEmpty() throws Exception {
        // The three asserted fields come from one map, covering both the subclass and its parent.
        LocationItem place = new LocationItem(ApiResponse.readMap("{\"name\": \"Cafe\", \"address\": \"Main St 1\", \"lat\": 35.7}"));
        assertEquals("Cafe", place.getName());
        assertEquals(Double.valueOf(35.7), place.getLat());
        assertEquals("Main St 1", place.getAddress());

        // A null map gives a user whose username is null, rather than an exception.
        assertNull(new DirectUser(null).getUsername());
    }
}
