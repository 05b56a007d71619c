/*
 * Checked exception with no fields or constructors beyond the default one.
 */
package ir.dalnera.exceptions;

public class ApiException extends Exception{

}
