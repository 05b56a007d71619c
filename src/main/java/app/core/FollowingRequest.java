/*
 * Builds the relative path for listing the accounts one user follows and sends an empty body. It
 * hands the reply text to JsonUtils.fromJson with FollowingResponse as the target type.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

public class FollowingRequest extends ApiRequest {
	private String userId;
	private String maxId;
	private String query;
	private String rankToken;
	
	public FollowingRequest(String userId, String maxId, String query, String rankToken)
	{
		this.userId = userId;
		this.maxId = maxId;
		this.query = query;
		this.rankToken = rankToken;
	}
	
	public FollowingResponse parseFollowingResponse(String jsonStr) throws Exception
	{
		return JsonUtils.fromJson(FollowingResponse.class, jsonStr);
	}
	
	@Override
	public String getBody() throws JsonProcessingException {
		return "";
	}

	@Override
	public ApiResponse parseResponse(String jsonStr) throws Exception {
		return parseFollowingResponse(jsonStr);
	}
	
	@Override
	public String getPath() {
		// maxId and query are appended as given, and only when non-null and non-empty. For
		// example, user 7 with token t and query bo gives
		// friendships/7/following/?rank_token=t&ig_sig_key_version=4&query=bo.
		String path = "friendships/" + userId + "/following/?rank_token=" + rankToken
				+ "&ig_sig_key_version=4";
		if (maxId != null && !maxId.isEmpty())
			path += "&max_id=" + maxId;
		if (query != null && !query.isEmpty())
			path += "&query=" + query;
		return path;
	}
}
