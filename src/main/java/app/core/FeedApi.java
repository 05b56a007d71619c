/*
 * Gathers the feed and collection calls that the screens use, each built as a request object and
 * run through the shared ApiClient. Most methods cast the result of execute to the expected
 * response type, so a reply of another type fails with ClassCastException. The calls that change
 * collections also pass the client's uuid, user id and CSRF token, together with fixed context
 * strings. No method catches errors: every failure from execute reaches the caller.
 */
package app.core;

import java.util.ArrayList;

public class FeedApi {
  public FeedApi(ApiClient client) {
    this.client = client;
  }
  /**
   * Sends a FeedCollectionRequest for one collection. PhotoPresenter passes a null maxId for the
   * first page and the previous next_max_id after that.
   */
  public FeedCollectionResponse fetchMediaInfo(String collectionId, String maxId) throws Exception {
    FeedCollectionRequest request = new FeedCollectionRequest(collectionId,maxId);
    FeedCollectionResponse response = (FeedCollectionResponse) this.client.execute(request);
    return response;
  }
  /**
   * A null or empty maxId makes CollectionsListRequest ask for the first page, without a max_id
   * parameter.
   */
  public CollectionsListResponse fetchCollectionPage(String maxId) throws Exception {
    CollectionsListRequest request = new CollectionsListRequest(maxId);
    CollectionsListResponse response = (CollectionsListResponse) this.client.execute(request);
    return response;
  }
  /**
   * The fixed string "feed_contextual_post" goes to the request along with the ids and the
   * collection name. PhotoPresenter reads the new collection's id, name and cover from the result.
   */
  public CollectionResult fetchContextualPost(String collectionName, ArrayList<String> mediaIds) throws Exception {
    ContextualPostRequest request = new ContextualPostRequest(
            this.client.getUuid(),
            this.client.getUserId(),
            this.client.getCsrfToken(),
            "feed_contextual_post",
            mediaIds,
            collectionName
    );
    CollectionResult response = (CollectionResult) this.client.execute(request);
    return response;
  }
  /**
   * Builds a CollectionDeleteRequest for collectionId. PhotoPresenter.deleteCollection uses this
   * call to remove the collection it shows.
   */
  public CollectionDeleteResponse fetchMediaComments(String collectionId) throws Exception {
    CollectionDeleteRequest request = new CollectionDeleteRequest(
            this.client.getUuid(),
            this.client.getUserId(),
            this.client.getCsrfToken(),
            collectionId
    );
    CollectionDeleteResponse response = (CollectionDeleteResponse) this.client.execute(request);
    return response;
  }
  /**
   * The request constructor takes collectionName before maxId, the reverse of this method's
   * parameter order.
   */
  public CollectionUpdateResult updateCollection(String maxId, String collectionName, String pageTitle) throws Exception {
    CollectionUpdateRequest request = new CollectionUpdateRequest(
            this.client.getUuid(),
            this.client.getUserId(),
            this.client.getCsrfToken(),
            collectionName,
            maxId,
            pageTitle
    );
    CollectionUpdateResult response = (CollectionUpdateResult) this.client.execute(request);
    return response;
  }
  /**
   * The ids go as an array, along with the fixed "feed_saved_add_to_collection" and "wifi-none"
   * strings.
   */
  public CollectionEditResponse saveToCollection(String collectionId, String[] mediaIds) throws Exception {
    CollectionEditRequest request = new CollectionEditRequest(
            this.client.getUuid(),
            this.client.getUserId(),
            this.client.getCsrfToken(),
            "feed_saved_add_to_collection",
            mediaIds,
            collectionId,
            "wifi-none"
    );
    CollectionEditResponse response = (CollectionEditResponse) this.client.execute(request);
    return response;
  }
  /**
   * The request receives the array before the single mediaId, the reverse of this method's
   * parameter order.
   */
  public ContextualCollectionsResponse removeFromCollections(String mediaId, String[] mediaIds) throws Exception {
    ContextualCollectionsRequest request = new ContextualCollectionsRequest(
            this.client.getUuid(),
            this.client.getUserId(),
            this.client.getCsrfToken(),
            mediaIds,
            mediaId,
            "feed_contextual_saved_collections",
            "wifi-none"
    );
    ContextualCollectionsResponse response = (ContextualCollectionsResponse) this.client.execute(request);
    return response;
  }
  /**
   * UserFeedRequest receives maxId before minTimestamp, followed by the client's user token and
   * true.
   */
  public UserFeedResponse getUserFeed(String userId, long minTimestamp, String maxId) throws Exception {
    return client.execute(new UserFeedRequest(userId, maxId, minTimestamp, client.getUserToken(), true));
  }
  /**
   * The next four calls are not cast; getSavedFeed is cast to FeedCollectionResponse because
   * PhotoPresenter pages it like a collection.
   */
  public TextResponse getTimeline(String maxId) throws Exception {
    return client.execute(new TimelineRequest(maxId));
  }
  public TextResponse getPost(String mediaId) throws Exception {
    return client.execute(new PostInfoRequest(mediaId));
  }
  public FeedCollectionResponse getSavedFeed(String maxId) throws Exception {
    return (FeedCollectionResponse) client.execute(new SavedFeedRequest(maxId));
  }
  public LikedFeedResponse getLikedFeed(String maxId) throws Exception {
    return client.execute(new LikedFeedRequest(maxId));
  }
  /**
   * Shared by every call, both for running requests and for reading the session values.
   */
  private ApiClient client;
}
