/*
 * Describes a failed API response built from its body and HTTP status code. For status 400 the
 * body is read as a JSON object and its status, message or errors list, credential and two-factor
 * flags, title, type and buttons are copied into fields; analyzeExeptions then may throw a more
 * specific subclass from inside the constructor, so constructing this class can itself raise a
 * BadPasswordException, TwoFactorRequiredException, LoginRequiredException, CheckpointException or
 * UserNotFoundException. Other status codes only set the message.
 */
package ir.dalnera.exceptions;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.core.MegaphoneButton;
import app.core.TwoFactorInfo;

import java.util.ArrayList;
import java.util.Map;

public class InstagramException extends Exception {
    private Boolean invalid_credentials;
    private String message;
    private String error_title;
    private ArrayList<MegaphoneButton> buttons;
    private String status;
    private String error_type;
    private int statusCode;
    private Boolean two_factor_required;
    private TwoFactorInfo two_factor_info;
    private ArrayList<String> errors;

    public InstagramException(String _body, int _statusCode) throws InstagramException {
        // Stored before parsing, so getStatusCode is valid even when the body is not JSON.
        this.statusCode = _statusCode;

        if (statusCode == 400) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                Map<String, Object> mp = mapper.readValue(_body, new TypeReference<Map<String, Object>>() {
                });
                status = mp.get("status") != null ? String.valueOf(mp.get("status")): null;
                Object MessageObj = mp.get("message");
                if (MessageObj != null) {
                    // A map-valued message carries its errors list instead; each item becomes a
                    // string in errors and message stays null.
                    if (MessageObj instanceof Map) {
                        MessageObj = ((Map<String, Object>) MessageObj).get("errors");
                        if (MessageObj != null && MessageObj instanceof ArrayList) {
                            errors = new ArrayList<>();
                            for (Object item :(ArrayList<Object>)MessageObj){
                                errors.add(String.valueOf(item));
                            }
                        }
                    } else
                        message = String.valueOf(MessageObj) ;
                }
                Object credenObj = mp.get("invalid_credentials");
                // Boolean.valueOf on the text yields true only for "true" in any case; any other
                // value gives false, and an absent key gives null.
                invalid_credentials = credenObj != null ? Boolean.valueOf("" + credenObj) : null;
                error_title = mp.get("error_title") != null ? String.valueOf(mp.get("error_title")) : null;
                error_type = mp.get("error_type") != null ? String.valueOf(mp.get("error_type")) : null;

                Object buttonsObj = mp.get("buttons");
                if (buttonsObj != null && buttonsObj instanceof ArrayList) {

                    buttons = new ArrayList<>();
                    for (Object item :(ArrayList<Object>)buttonsObj){

                        // Entries that are not maps are skipped.
                        if(item instanceof Map)
                            buttons.add(new MegaphoneButton((Map<String,Object>)item));

                    }

                }

                Object twoFactorRequired = mp.get("two_factor_required");
                two_factor_required = twoFactorRequired != null ? Boolean.valueOf("" + twoFactorRequired) :null;
                Object twoFactorInfo = mp.get("two_factor_info");
                two_factor_info =twoFactorInfo!=null ? new TwoFactorInfo((Map<String, Object>) twoFactorInfo):null;

            } catch (Exception ex) {
            }
            // Runs even after a parse failure, which is swallowed; fields assigned before the
            // failure keep their values and the rest stay null.
            analyzeExeptions(_body, _statusCode);
            return;
        }

        // 429 gets a fixed wait message; any other non-400 code becomes the code, a colon and the
        // body, e.g. "500 :  oops".
        message = statusCode == 429 ? "Please wait a few minutes before you try again" :statusCode + " :  "+_body;
    }

    private void analyzeExeptions(String body, int statusCode) throws InstagramException {

        // Subclass constructors run this same code; a direct subclass returns here, so building a
        // BadPasswordException, say, does not recurse into throwing another one. For the base
        // class the superclass is Exception and the checks proceed.
        if (this.getClass().getSuperclass().getSimpleName().equals("InstagramException"))
            return;

        // Checks run in this order and the first match wins: a body with error_type "bad_password"
        // and two_factor_required true yields a BadPasswordException.
        if (error_type != null && error_type.equalsIgnoreCase("bad_password"))
            throw new BadPasswordException(body, statusCode);

        if (two_factor_required != null && two_factor_required)
            throw new TwoFactorRequiredException(body, statusCode);


        if (message != null && message.equals("login_required"))
            throw new LoginRequiredException(body, statusCode);

        if (error_type != null && error_type.equals("checkpoint_challenge_required"))
            throw new CheckpointException(body, statusCode);

        if (error_type != null && error_type.equalsIgnoreCase("invalid_user")) {
            Log.w("hereee","0o0owwwwwwwwwwwwwwwwww");
            throw new UserNotFoundException(body, statusCode);
        }
    }

    public ArrayList<MegaphoneButton> getButtons() {
        return buttons;
    }

    public String getError_title() {
        return error_title;
    }

    public String getError_type() {
        return error_type;
    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    public Boolean getInvalid_credentials() {
        return invalid_credentials;
    }

    @Override
    public String getMessage() {
        // Returns the parsed message field, which is null for a 400 body without a plain-text
        // message.
        return message;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public TwoFactorInfo getTwo_factor_info() {
        return two_factor_info;
    }

    public Boolean getTwo_factor_required() {
        return two_factor_required;
    }
}
