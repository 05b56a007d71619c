/*
 * Uploads a video file in chunks to a list of upload URLs and returns the final configure reply.
 * uploadVideo reads the whole file into memory and then loops: it slices [rangeStart, rangeEnd)
 * into chunkData, builds the POST through getPath, createPost and getEntity, and reads the status.
 * On 201 the server's Range header goes through computeNextRange to pick the next gap, and on 200
 * the reply is parsed as a VideoConfigureResponse. These methods share the current URL, range and
 * session id through fields, so getPath and createPost only work while uploadVideo has set them.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.HttpPost;

import ir.dalnera.StringHasher;
import ir.b.ParamsBase;

public class VideoUploadRequest2 extends ApiRequest {

    /**
     * Number of attempts per URL before that URL is dropped and the next one is tried from byte 0.
     */
    final int maxRetries = 5;
    private int chunkSize;
    private ApiClient session;
    private String sessionId;
    private ArrayList<UploadUrl> uploadUrls;
    private ParamsBase upload;
    private byte[] chunkData;
    private FeedStoryType mediaType;
    private UploadUrl currentUploadUrl;
    private int rangeStart;
    private Long rangeEnd;
    private long totalLength;

    /**
     * A null chunkSize takes a random size from JsonUtils.randomBetween over 200 KiB to 5 MiB. A
     * given size below 200 KiB or above 5 MiB makes the constructor throw.
     */
    public VideoUploadRequest2(ApiClient client, FeedStoryType feedStoryType, ArrayList<UploadUrl> uploadVideoUrl,ParamsBase paramsBase, Integer chunkSize) throws Exception {
        this.session = client;
        this.mediaType = feedStoryType;
        this.uploadUrls = uploadVideoUrl;
        this.upload = paramsBase;

        if (chunkSize == null) {
            chunkSize =JsonUtils.randomBetween(200 * 1024, 5 * 1024 * 1024) ;
        } else if (chunkSize < 200 * 1024) {
            throw new Exception("chunk size is too low");
        } else if (chunkSize > 5 * 1024 * 1024) {
            throw new Exception("chunk size is too high");
        }

        this.chunkSize = chunkSize;
    }


    /**
     * Splits a Range value on commas and keeps each part that fully matches start-end/total, so a
     * part with a leading space, such as " 500-999/1000", is dropped. For example,
     * "0-99/1000,500-999/1000" gives two maps, and a number past the int range throws
     * NumberFormatException.
     */
    private ArrayList<Map<String, Integer>> parseContentRanges(String contentRange) {
        ArrayList<Map<String, Integer>> data = new ArrayList<Map<String, Integer>>();
        Pattern p = Pattern.compile("(?<start>\\d+)\\-(?<end>\\d+)\\/(?<total>\\d+)");
        String[] rangeSplits = contentRange.split(",");

        for (String part : rangeSplits) {
            Matcher m = p.matcher(part);
            if (m.matches()) {
                Map<String, Integer> rangeInfo = new LinkedHashMap<>();
                rangeInfo.put("start", Integer.valueOf((m.group("start"))));
                rangeInfo.put("end", Integer.valueOf(m.group("end")));
                rangeInfo.put("total", Integer.valueOf(m.group("total")));
                data.add(rangeInfo);
            }
        }


        return data;
    }


    @Override
    public String getBody() throws JsonProcessingException {
        return " ";
    }


    @Override
    public String getPath() {
        return currentUploadUrl.getUrl();
    }


    @Override
    public ApiResponse parseResponse(String cachedResult) throws Exception {
        return parseFinalResponse(cachedResult);
    }

    @Override
    public HttpPost createPost(String endpoint, String userAgent) {
        HttpPost httpPost = new HttpPost(endpoint);
        httpPost.addHeader("X-IG-Capabilities", "3Q4=");
        httpPost.addHeader("X-IG-Connection-Type", "WIFI");
        httpPost.addHeader("Cookie2", "$Version=1");
        httpPost.addHeader("Accept-Language", ApiHeaders.defaultLocale);
        httpPost.addHeader("Content-Type", "application/octet-stream");
        httpPost.addHeader("Session-ID", sessionId);
        httpPost.addHeader("Connection", "keep-alive");
        httpPost.addHeader("Content-Disposition", "attachment; filename=\"video.mp4\"");
        httpPost.addHeader("job", currentUploadUrl.getJob());
        httpPost.addHeader("User-Agent", userAgent);
        // rangeEnd is exclusive, so the header shows it minus one: the first 300000 bytes of a
        // 1000000-byte file give "bytes 0-299999/1000000".
        httpPost.setHeader("Content-Range", "bytes " + rangeStart + "-" + (rangeEnd - 1) + "/" + totalLength);

        return httpPost;
    }

    @Override
    public HttpEntity getEntity() throws JsonProcessingException, UnsupportedEncodingException {
        // Sends exactly the bytes sliced into chunkData by the current loop pass.
        return EntityBuilder.create().setBinary(chunkData).build();
    }

    /**
     * Returns the next missing byte range, inclusive at both ends. Ranges are sorted by start; if
     * the first begins at 0, the gap runs from just after it to just before the second range or
     * the total. For example, "0-99/1000,500-999/1000" gives [100, 499], "0-299999/1000000" gives
     * [300000, 999999], and "200-999/1000" gives [0, 199]. An empty or unmatched header makes
     * get(0) throw.
     */
    public Integer[] computeNextRange(String contentRange) {
        ArrayList<Map<String, Integer>> ranges = parseContentRanges(contentRange);
        ArrayList<Integer[]> rangeGroups = new ArrayList<>();
        int total = 0;

        for (Map<String, Integer> range : ranges) {
            rangeGroups.add(new Integer[]{range.get("start"), range.get("end")});
            total = range.get("total");
        }


        Collections.sort(rangeGroups, new Comparator<Integer[]>() {
            @Override
            public int compare(Integer[] a, Integer[] b) {
                return a[0] - b[0];
            }
        });

        Integer[] headerGroup = rangeGroups.get(0);

        Integer[] footerGroup = null;
        if (rangeGroups.size() > 1) {
            footerGroup = rangeGroups.get(1);
        }


        if (headerGroup[0] == 0) {
            return new Integer[]{
                    headerGroup[1] + 1,
                    ((footerGroup != null ? footerGroup[0] : total) - 1)
            };
        }

        return new Integer[]{0, headerGroup[0] - 1};
    }

    public VideoConfigureResponse parseFinalResponse(String response) throws Exception{
        return JsonUtils.fromJson(VideoConfigureResponse.class, response);
    }

    public VideoConfigureResponse uploadVideo() throws Exception {
        String finalStartHeader;
        String responseContent = new String();
        if (this.mediaType == FeedStoryType.FEED_TIMELINE_ALBUM) {
            // Album uploads need the session cookie; without it the upload stops before any
            // request is sent.
            sessionId = session.getSessionIdCookie();
            if ((sessionId == null) || (sessionId.isEmpty())) {
                throw new Exception("Unable to find the necessary SessionID cookie for uploading video album chunks.");
            }
            finalStartHeader = sessionId;
        }

        // Fails before the file is read when no URL is available.
        if ((uploadUrls== null) || (uploadUrls.size() < 1)) {
            throw new Exception("No video upload URLs found.");
        }

        File videoFile = upload.getFile();
        String uploadId = upload.getUploadId();

        totalLength = videoFile.length();
        // The upload session id joins the upload id and a hash of the file name in the form
        // "<uploadId>-<hash>". It is sent as the Session-ID header on every chunk.
        sessionId = String.format("%s-%d", uploadId, StringHasher.hashOf(videoFile.getName()));
        // Takes the first URL off the list, so uploadUrls shrinks as URLs are used up.
        currentUploadUrl = uploadUrls.remove(0 );
        rangeStart = 0;
        // With chunkSize 300000 and a 1000000-byte file, the first chunk covers bytes 0 to 299999;
        // a file smaller than chunkSize goes in one chunk.
        rangeEnd = Math.min(totalLength, chunkSize);

        try {
            byte[] fatData = null;

            // The whole file is held in memory and sliced from there for each chunk.
            fatData = FileUtils.readFileToByteArray(videoFile);
            int attemptNum = 0;

            // The loop only ends by returning on 200 or by an exception. Any status not handled
            // below resends the same range on the next pass.
            while (true) {
                attemptNum += 1;
                // attemptNum resets to 1 after every 201 that carries a Range header, so only
                // passes without progress count toward the limit.
                if (attemptNum > maxRetries) {
                    currentUploadUrl = null;
                }

                if (currentUploadUrl == null) {
                    if ((uploadUrls == null) || (uploadUrls.size() < 1)) {
                        throw new Exception(String.format("Upload of \"%s\" failed. There are no more upload URLs.", videoFile.getName()));
                    } else {
                        // Switching URL restarts the file from byte 0 with a fresh attempt count.
                        currentUploadUrl = uploadUrls.remove(0);
                        attemptNum = 1;
                        rangeStart = 0;
                        rangeEnd = Math.min(totalLength, chunkSize);
                    }
                }
                // Slice the next part of the video.
                chunkData = Arrays.copyOfRange(fatData, rangeStart, rangeEnd.intValue());
                ConsoleLogger.print("offset:" + rangeStart + "   chunk:" + rangeEnd + "    lenght:" + totalLength);

                String requestUrl = getPath();
                String userAgent = session.getSettings().getUserAgent();
                System.out.println(requestUrl);

                HttpPost mHttpPost = createPost(requestUrl, userAgent);

                mHttpPost.setEntity(getEntity());

                HttpResponse response = session.getHttpClient().execute(mHttpPost);


                int statusCode = response.getStatusLine().getStatusCode();
                ConsoleLogger.print("\nSending 'POST' request to URL : " + requestUrl);
                ConsoleLogger.print("Response Code : " + statusCode);

                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
                rd.close();
                ConsoleLogger.print(result.toString());

                // Any of these statuses ends the upload at once without trying another URL.
                if ((statusCode == 400) || (statusCode == 403) || (statusCode == 511)) {
                    throw new Exception(String.format("Upload of \"%s\" failed. Instagram's server returned HTTP status \"%d\".", videoFile.getName(), statusCode));
                } else if (statusCode == 422) {
                    throw new Exception(String.format("Upload of \"%s\" failed. Instagram's server says that the video is corrupt.", videoFile.getName(), statusCode));
                } else if (statusCode == 201) {
                    // A 201 status code means the chunk was successfully uploaded.
                    // In that case, check the server's response, then move to the next part.
                    Header rangeHeader = response.getLastHeader("Range");
                    if (rangeHeader != null) {
                        Integer nextRangeGroups[] = computeNextRange(rangeHeader.getValue());
                        if (nextRangeGroups != null) {
                            rangeStart = nextRangeGroups[0];
                            // The returned end is inclusive and rangeEnd is exclusive, so one is
                            // added; the chunk is capped at chunkSize bytes from the new start.
                            rangeEnd = (long) Math.min(nextRangeGroups[1] + 1, rangeStart + chunkSize);
                            ConsoleLogger.print((rangeEnd - 1) + "   ");
                            ConsoleLogger.print((204800 + rangeEnd) + " ");
                            ConsoleLogger.print(totalLength + "   ");
                            // 204800 is 200 KiB, the minimum chunk size. For example, with total
                            // 1000000 and chunkSize 300000, a server report of 0-599999 gives the
                            // next range [600000, 999999] and rangeEnd = min(1000000, 900000) =
                            // 900000; since 204800 + 900000 exceeds 1000000, rangeEnd becomes
                            // 1000000 and the last 400000 bytes go together.
                            if (rangeEnd - 1 == totalLength || 204800 + rangeEnd > totalLength)
                            // If the calculated end of the next chunk is near or past the end, then instead
                            // just extend to the end of the file.
                                rangeEnd = totalLength;
                        }
                        attemptNum = 1;
                    }
                    continue;
                } else if (statusCode == 200) {
                    if (response == null) {
                        continue;
                    }
                    // The entire video has completed! Check its response.

                    return parseFinalResponse(result.toString());
                }
            }

        } catch (Exception e) {
            ConsoleLogger.print("UploadVideoChunksResponse :  Error in upload:" + e.getMessage());
            // Any failure, including the status errors above, is logged and replaced by a plain
            // "Upload failed" exception, so callers lose the original message and cause.
            throw new Exception("Upload failed");
        }

    }
}
