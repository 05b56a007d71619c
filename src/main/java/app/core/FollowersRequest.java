/*
 * Builds the relative path for listing one user's followers and sends an empty body. It hands the
 * reply text to JsonUtils.fromJson with FollowersResponse as the target type.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

public class FollowersRequest extends ApiRequest {
	private String userId;
	private String maxId;
	private String query;
	private String rankToken;
	
	public FollowersRequest(String userId, String maxId, String query, String rankToken)
	{
		this.userId = userId;
		this.maxId = maxId;
		this.query = query;
		this.rankToken = rankToken;
	}
	
	public FollowersResponse parseFollowersResponse(String jsonStr) throws Exception
	{
		return JsonUtils.fromJson(FollowersResponse.class, jsonStr);
	}
	
	@Override
	public String getBody() throws JsonProcessingException {
		return "";
	}

	@Override
	public ApiResponse parseResponse(String jsonStr) throws Exception {
		return parseFollowersResponse(jsonStr);
	}
	
	@Override
	public String getPath() {
		// maxId and query are appended as given, and only when they are non-null and non-empty.
		// For example, user 42, token t and maxId abc give
		// friendships/42/followers/?rank_token=t&ig_sig_key_version=4&max_id=abc.
		String path = "friendships/" + userId + "/followers/?rank_token=" + rankToken
				+ "&ig_sig_key_version=4";
		if (maxId != null && !maxId.isEmpty())
			path += "&max_id=" + maxId;
		if (query != null && !query.isEmpty())
			path += "&query=" + query;
		return path;
	}
}
