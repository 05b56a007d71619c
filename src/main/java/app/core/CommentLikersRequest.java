/*
 * Builds the request that fetches who liked comments on one media item: the path comes from the
 * media id, the body is empty, and the response text is parsed into a CommentLikersResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

public class CommentLikersRequest extends ApiRequest {

	private String mediaId;

	public CommentLikersRequest(String mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public String getPath() {
		// For example, media id "42" gives "media/42/comment_likers/".
		return String.format("media/%s/comment_likers/", mediaId);
	}

	public CommentLikersResponse fetchLikers(String response) throws Exception {
		return JsonUtils.fromJson(CommentLikersResponse.class, response);
	}

	@Override
	public String getBody() throws JsonProcessingException {
		return "";
	}

	@Override
	public ApiResponse parseResponse(String response) throws Exception {
		return fetchLikers(response);
	}
}
