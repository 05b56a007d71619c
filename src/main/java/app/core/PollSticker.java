/*
 * Model for a poll sticker read from a parsed map: the ids and question as text, a list of
 * PollTally entries, and four Boolean flags. Every value is optional and stays null when absent.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public class PollSticker extends BaseModel{

    private String id;
    private String pollId;
    private String question;
    private ArrayList<PollTally> tallies;
    private Boolean viewerCanVote;
    private Boolean isAnonymous;
    private Boolean isSharedResult;
    private Boolean finished;

    public PollSticker(Map<String, Object> baseModel) {
        super(baseModel);
    }

    @Override
    public void parseFields(Map<String, Object> baseModel) {
        try{
            this.id  = (baseModel.get("id")) != null ?  String.valueOf((baseModel.get("id"))) : null;
            this.pollId  = (baseModel.get("poll_id")) != null ?  String.valueOf((baseModel.get("poll_id"))) : null;
            this.question  = (baseModel.get("question")) != null ?  String.valueOf((baseModel.get("question"))) : null;

            // tallies is created only when the value is a list, so a missing key leaves it null
            // rather than empty. List entries that are not maps are skipped without an error.
            Object talliesObj = baseModel.get("tallies");
            if(talliesObj!=null && talliesObj instanceof ArrayList<?>) {
                this.tallies = new ArrayList<>();
                for (Object obj : (ArrayList) talliesObj) {
                    if (obj instanceof Map) {
                        PollTally poll = new PollTally((Map) obj);
                        tallies.add(poll);
                    }
                }
            }
            // Each flag uses Boolean.valueOf on the value's text, so only "true" in any case gives
            // true. The flags follow the list inside the same try, so a failure while building a
            // PollTally leaves all four unset.
            this.viewerCanVote  = (baseModel.get("viewer_can_vote")) != null ?  Boolean.valueOf((baseModel.get("viewer_can_vote")).toString()) : null;
            this.isAnonymous  = (baseModel.get("is_anonymous")) != null ?  Boolean.valueOf((baseModel.get("is_anonymous")).toString()) : null;
            this.isSharedResult  = (baseModel.get("is_shared_result")) != null ?  Boolean.valueOf((baseModel.get("is_shared_result")).toString()) : null;
            this.finished  = (baseModel.get("finished")) != null ?  Boolean.valueOf((baseModel.get("finished")).toString()) : null;

        }
        catch (Exception e){
            ConsoleLogger.print(" PollSticker :" +e.getMessage());
        }
    }
}
