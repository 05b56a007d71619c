/*
 * Logout reply whose parse ignores the body, so nothing sets status here.
 */
package app.core;

public class LogoutResponse extends ApiResponse {

    @Override
    public void parse(String response) throws Exception {

    }
}
