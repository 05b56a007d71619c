/*
 * Raised from InstagramException when a 400 body's message is exactly login_required.
 */
package ir.dalnera.exceptions;

public class LoginRequiredException extends InstagramException{
    public LoginRequiredException(String _body, int _statusCode) throws InstagramException {
        super(_body, _statusCode);
    }
}
