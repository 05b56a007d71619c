/*
 * Wraps the image variants of one media entry, built from a map whose "candidates" list holds one
 * map per variant.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public class ImageVersions extends BaseModel {
    /**
     * Null when "candidates" is missing or is not an ArrayList.
     */
    private ArrayList<ImageCandidate> candidates;
    private String traceToken;

    public ImageVersions(Map<String, Object> params) {
        super(params);
    }

    public ArrayList<ImageCandidate> getCandidates() {
        return candidates;
    }

    public void setCandidates(ArrayList<ImageCandidate> candidates) {
        this.candidates = candidates;
    }

    @Override
    public void parseFields(Map<String, Object> params) {
        try {
            Object temp = params.get("candidates");
            // The instanceof check also rules out null and needs an ArrayList specifically.
            // Elements that are not maps are skipped.
            if (temp != null && temp instanceof ArrayList) {
                this.candidates =  new ArrayList<>();
                for (Object o : (ArrayList) temp) {
                    if (o instanceof Map) {
                        ImageCandidate user = new ImageCandidate((Map<String, Object>) o);
                        this.candidates.add(user);
                    }
                }
            }
            temp = params.get("trace_token");
            // Read after the candidates, so an exception while building them leaves traceToken
            // null.
            this.traceToken = temp == null ? null : String.valueOf(temp);
        } catch (Exception e) {
            ConsoleLogger.print(" ImageVersions2 :" + e.getMessage());
        }
    }
}
