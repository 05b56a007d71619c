/*
 * Raised from InstagramException when a 400 body's error_type is bad_password, in any case.
 */
package ir.dalnera.exceptions;

public class BadPasswordException extends InstagramException{
    public BadPasswordException(String _body, int _statusCode) throws InstagramException {
        super(_body, _statusCode);
    }
}
