/*
 * Uploads media for one session in two phases: each file is uploaded first, then a configure
 * request publishes it. A photo goes through uploadMediaFile and then configurePhoto. A video
 * first asks for upload URLs, sends its data to them, uploads a thumbnail with the same upload id
 * and then runs the final configure. An album uploads every photo, or each video plus its
 * thumbnail, before one album configure. Every request goes out through the session's execute, so
 * the session must already have its HTTP client.
 */
package app.core;

import ir.b.DirectVideoSource;
import ir.b.ParamsBase;
import ir.b.PhotoUpload;
import ir.dalnera.StringHasher;

import java.io.File;
import java.util.ArrayList;

public class MediaUploader {
  private ApiClient session;
  public MediaUploader(ApiClient session) {
    this.session = session;
  }

  /**
   * 5242880 is 5 × 1024 × 1024 and is passed to VideoUploadRequest2 unchanged.
   */
  private VideoConfigureResponse uploadVideoChunks(FeedStoryType feedType,
                                                   ArrayList<UploadUrl> uploadUrls, ParamsBase params) throws Exception {
    VideoUploadRequest2 uploadRequest2 = new VideoUploadRequest2(session, feedType, uploadUrls,
            params, 5242880);
    return uploadRequest2.uploadVideo();
  }

  /**
   * Reads the session's uuid, user id, csrf token and device settings when it is called.
   */
  private FeedStory configurePhoto(FeedStoryType feedType, DirectVideoSource mediaDetails,
                                   String threadId, ArrayList<String> users) throws Exception {
    PhotoConfigureRequest configPhotoReq = new PhotoConfigureRequest(session.getUuid(),
            session.getUserId(), session.getCsrfToken(), feedType, session.getSettings(), mediaDetails,
            threadId, users);
    return session.execute(configPhotoReq);
  }

  private VideoUploadUrlResponse uploadVideoFile(FeedStoryType feedType, ParamsBase params) throws
          Exception {
    VideoUploadRequest videoUrlRequest = new VideoUploadRequest(session.getUuid(),
            session.getCsrfToken(), feedType, params);
    return session.execute(videoUrlRequest);
  }

  /**
   * All checks run before any network call: the details must be present, the file must exist and
   * be a photo, and a direct story needs a thread id or a user list. Only the upload's ok status
   * is checked before configuring.
   */
  public FeedStory uploadPhoto(FeedStoryType feedType, DirectVideoSource mediaDetails, String threadId,
                               ArrayList<String> users) throws Exception {
    if (mediaDetails == null) {
      throw new Exception("mediaDetails is null");
    }
    if (!mediaDetails.getOwner().getFile().exists()) {
      throw new Exception("cant find image file");
    }
    if (mediaDetails.getOwner().getMediaType() != MediaType.photo) {
      throw new Exception("this is not photo file");
    }
    if (feedType == FeedStoryType.FEED_DIRECT_STORY && threadId == null && users == null) {
      throw new Exception("in FEED_DIRECT_STORY we nees threadid or users array");
    }
    PhotoUploadResponse uploadInstCall = session.uploader.uploadMediaFile(feedType, mediaDetails.getOwner(),
            false);
    if (!uploadInstCall.isOk()) {
      throw new Exception("upload failed");
    }
    return session.uploader.configurePhoto(feedType, mediaDetails, threadId, users);
  }

  /**
   * Needs at least two items, so a one-item list throws, and each item must be an existing file
   * that is not a directory. The album id comes from StringHasher.uniqueId on each call.
   */
  protected MultiUploadResult postAlbum(DirectVideoSource mediaDetails, ArrayList<ParamsBase>
          mediaItems) throws Exception {
    if (mediaDetails == null) {
      throw new Exception("mediaDetails is null");
    }
    if (mediaItems == null || mediaItems.size() <= 1) {
      throw new Exception("you need some medias to upload album");
    }
    for (ParamsBase item : mediaItems) {
      if (!item.getFile().exists() || item.getFile().isDirectory()) {
        throw new Exception("album file not exist or is not a file");
      }
    }
    String id = StringHasher.uniqueId();
    for (ParamsBase item : mediaItems) {
      switch (item.getMediaType()) {
        case photo:
          session.uploader.uploadMediaFile(FeedStoryType.FEED_TIMELINE_ALBUM, item,
                  false);
          break;
        case video:
          // A thumbnail is taken from the video file and loaded with the video's upload id, then
          // uploaded with is_sidecar set to true.
          session.uploader.uploadVideo(FeedStoryType.FEED_TIMELINE_ALBUM, item);
          //then upload thumbnail
          File thumb = MediaUtils.saveVideoThumbnail(item.getFile().getPath());
          PhotoUpload upload = MediaUtils.loadImageInfo(thumb, item.getUploadId());
          session.uploader.uploadMediaFile(FeedStoryType.FEED_TIMELINE_ALBUM, upload, true);
          break;
      }
    }
    // The configure request lists all the items, so it is sent only after the loop has uploaded
    // every one of them.
    AlbumConfigureRequest configureRequest = new AlbumConfigureRequest(session.getUuid(),
            session.getUserId(), session.getCsrfToken(), id, mediaDetails, mediaItems);
    return session.execute(configureRequest);
  }

  /**
   * The thumbnail must carry the same upload id as the video, or this throws before any upload.
   * The video upload and then the thumbnail upload must each report ok before the final configure
   * is sent.
   */
  protected VideoFinalConfigureResponse configureVideo(FeedStoryType feedType,
                                                       DirectVideoSource mediaDetails, ParamsBase thumbnail, String threadId,
                                                       ArrayList<String> users) throws Exception {
    if (mediaDetails == null) {
      throw new Exception("mediaDetails is null");
    }
    if (!mediaDetails.getOwner().getUploadId().equals(thumbnail.getUploadId())) {
      throw new Exception("thumbnill upload id should equals to video uploadId");
    }
    ConfigureResponse result =
            uploadVideo(feedType, mediaDetails.getOwner());
    if (!result.isOk()) {
      throw new Exception("uploadFailed");
    }
    PhotoUploadResponse uploadphoto = uploadMediaFile(feedType, thumbnail, true);
    if (!uploadphoto.isOk()) {
      throw new Exception("upload failed");
    }
    return session.uploader.configureVideoFinal(result, feedType, mediaDetails, threadId, users);
  }

  protected VideoFinalConfigureResponse configureVideoFinal(ConfigureResponse result, FeedStoryType
          feedType, DirectVideoSource mediaDetails, String threadId, ArrayList<String> users) throws Exception {
    VideoFinalConfigureRequest configVideo = new VideoFinalConfigureRequest(session.getUuid(),
            session.getUserId(), session.getCsrfToken(), result, feedType, mediaDetails, session.getSettings(),
            threadId, users);
    return session.execute(configVideo);
  }

  protected StoryGroup uploadAlbumItems(ArrayList<FeedItem> mediaItemsId, String rupload_id) throws
          Exception {
    StoryGroupRequest storyAlbumRequest = new StoryGroupRequest(session.getUuid(),
            session.getUserId(), session.getCsrfToken(), mediaItemsId, rupload_id);
    return session.execute(storyAlbumRequest);
  }

  protected PhotoUploadResponse uploadMediaFile(FeedStoryType feedType, ParamsBase media,
                                                boolean is_sidecar) throws Exception {
    PhotoUploadRequest uploadInstCall = new PhotoUploadRequest(session.getUuid(),
            session.getUserId(), session.getCsrfToken(), is_sidecar, feedType, media);
    return session.execute(uploadInstCall);
  }

  /**
   * Rejects a missing or non-video file, then asks for upload URLs and sends the file to them. The
   * result is the reply from that data upload.
   */
  protected ConfigureResponse uploadVideo(FeedStoryType feedType, ParamsBase mediaDetails) throws
          Exception {
    if (!mediaDetails.getFile().exists()) {
      throw new Exception("cant find video file");
    }
    if (mediaDetails.getMediaType() != MediaType.video) {
      throw new Exception("this is not video file");
    }
    VideoUploadUrlResponse uploadVideo = session.uploader.uploadVideoFile(feedType, mediaDetails);
    return session.uploader.uploadVideoChunks(feedType, uploadVideo.getVideoUploadUrls(), mediaDetails);
  }
}
