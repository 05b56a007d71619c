/*
 * Describes a top-search API call whose parameters all travel in the request path, with an empty
 * body; parseResponse maps the JSON reply to SearchTopResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TopSearchRequest extends ApiRequest {

    private String query;
    private Double lat;
    private Double lng;
    private String context;
    private Integer count;
    private String[] excludeList;
    private String rankToken;

    public TopSearchRequest(String query, Double lat, Double lng, String context, Integer count,
                            String[] excludeList, String rankToken) {
        this.query = query;
        this.lat = lat;
        this.lng = lng;
        this.context = context;
        this.count = count;
        this.excludeList = excludeList;
        this.rankToken = rankToken;
    }

    public SearchTopResponse parseResponse(String responseText) throws Exception{
        return JsonUtils.fromJson(SearchTopResponse.class,responseText);
    }

    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }


    @Override
    public String getPath() throws UnsupportedEncodingException {
        // A null count becomes 30 and is written back to the field, so later calls see 30 too.
        count = count != null ? count : 30;
        String res = "fbsearch/topsearch_flat/?count=" + count;
        // The exclude list is optional: its entries are joined by JsonUtils inside square
        // brackets, then URL-encoded as one value.
        if (excludeList != null) res = res + "&exclude_list=" + URLEncoder.encode("[" + JsonUtils.join(",", excludeList) + "]", "UTF-8");
        // Rank token, query and context are always added and encoded as UTF-8.
        res = res + "&rank_token=" + URLEncoder.encode(rankToken, "UTF-8");
        res = res + "&query=" + URLEncoder.encode(query, "UTF-8");
        res = res + "&context=" + URLEncoder.encode(context, "UTF-8");
        res = res + "&timezone_offset=" + JsonUtils.getTimezoneOffset();
        // Coordinates are added only when both are set; one alone is dropped.
        if (lat != null && lng != null) {
            res = res + "&lat=" + lat + "&lng=" + lng;
        }
        return res;
    }

}
