/*
 * Builds the path for one page of a user's feed and sends an empty body. It hands the reply text
 * to JsonUtils.fromJson with UserFeedResponse as the target type.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserFeedRequest extends ApiRequest {
	private String userId;
	private String maxId;
	private long minTimestamp;
	private String rankToken;
	private boolean rankedContent;
	
	public UserFeedRequest(String userId, String maxId, long minTimestamp, String rankToken,
			boolean rankedContent) throws UnsupportedEncodingException
	{
		this.userId = userId;
		this.maxId = maxId;
		this.minTimestamp = minTimestamp;
		this.rankToken = rankToken;
		this.rankedContent = rankedContent;
	}
	
	public UserFeedResponse parseUserFeedResponse(String jsonStr) throws Exception
	{
		return JsonUtils.fromJson(UserFeedResponse.class, jsonStr);
	}
	
	@Override
	public String getBody() throws JsonProcessingException {
		return "";
	}

	@Override
	public ApiResponse parseResponse(String jsonStr) throws Exception {
		return parseUserFeedResponse(jsonStr);
	}
	
	@Override
	public String getPath() throws UnsupportedEncodingException
	{
		// rankToken and maxId are URL-encoded as UTF-8, so the token a b is sent as a+b, while
		// userId goes in as given. rankedContent prints as true or false.
		String path = "feed/user/" + userId + "/?rank_token=" + URLEncoder.encode(rankToken, "UTF-8") +
				"&ranked_content=" + rankedContent;
		if (maxId != null && !maxId.isEmpty())
			path += "&max_id=" + URLEncoder.encode(maxId, "UTF-8");
		// Zero means no lower time bound, so min_timestamp is then left out.
		if (minTimestamp != 0)
			path += "&min_timestamp=" + minTimestamp;
		return path;
	}
}
