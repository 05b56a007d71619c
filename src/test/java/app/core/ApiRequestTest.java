/*
 * Checks request building without any network. A POST body goes out as a signed_body form value: a
 * hex HMAC-SHA256 of the JSON, a dot, then the URL-encoded JSON. A request with an empty body
 * becomes a GET with its parameters in the path.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.net.URLDecoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class ApiRequestTest {

    @Test
    public void postBodyIsSignedWithTheConfiguredKey() throws Exception {
        // signingKey is static, so this sets the key for every request signed after it.
        SignatureGenerator.signingKey = "test-key";
        MediaLikeRequest request = new MediaLikeRequest("uu", "7", "cs", "42");

        assertEquals("media/42/like/", request.getPath());
        assertFalse(request.isGet());
        String form = EntityUtils.toString(request.getEntity());
        assertTrue(form.startsWith("signed_body="));
        // The limit of 2 splits at the first dot only, so dots inside the JSON stay in the second
        // part.
        String[] parts = form.substring("signed_body=".length()).split("\\.", 2);
        String json = URLDecoder.decode(parts[1], "UTF-8");
        assertEquals(request.getBody(), json);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("test-key".getBytes("UTF-8"), "HmacSHA256"));
        // Signum 1 keeps the digest positive, and %064x pads to 64 hex digits, so a digest that
        // starts with zero bytes still matches.
        assertEquals(String.format("%064x", new BigInteger(1, mac.doFinal(json.getBytes("UTF-8")))), parts[0]);
    }

    @Test
    public void emptyBodyMakesAGetWithTheQueryInThePath() throws Exception {
        UsertagsRequest request = new UsertagsRequest("7", "a b");
        assertTrue(request.isGet());
        // The space in the max id is form-encoded as a plus sign.
        assertEquals("usertags/7/feed/?max_id=a+b", request.getPath());
    }
}
