/*
 * Subclass of ApiException adding no fields or behaviour of its own.
 */
package ir.dalnera.exceptions;

public class GenericApiException extends ApiException {
}
