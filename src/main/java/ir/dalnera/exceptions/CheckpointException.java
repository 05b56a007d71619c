/*
 * Raised from InstagramException when a 400 body's error_type is exactly
 * checkpoint_challenge_required.
 */
package ir.dalnera.exceptions;

public class CheckpointException extends InstagramException{
    public CheckpointException(String _body, int _statusCode) throws InstagramException {
        super(_body, _statusCode);
    }
}
