/*
 * Raised from InstagramException when a 400 body sets two_factor_required to true.
 */
package ir.dalnera.exceptions;

public class TwoFactorRequiredException extends InstagramException {
    public TwoFactorRequiredException(String _body, int _statusCode) throws InstagramException {
        super(_body, _statusCode);
    }
}
