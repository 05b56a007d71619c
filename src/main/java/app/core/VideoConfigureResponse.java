/*
 * Parses a video configure reply exactly as ConfigureResponse does, by delegating to it.
 */
package app.core;

public class VideoConfigureResponse extends ConfigureResponse {

    @Override
    public void parse(final String response) throws Exception {
        super.parse(response);
    }
}
