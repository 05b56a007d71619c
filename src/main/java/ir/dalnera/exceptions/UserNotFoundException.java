/*
 * Raised from InstagramException when a 400 body's error_type is invalid_user, in any case.
 */
package ir.dalnera.exceptions;

public class UserNotFoundException extends InstagramException{
    public UserNotFoundException(String _body, int _statusCode) throws InstagramException {
        super(_body, _statusCode);
    }
}
