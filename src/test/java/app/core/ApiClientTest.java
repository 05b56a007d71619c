/*
 * Runs ApiClient against a local HTTP server on a free port, with ApiRequest.baseUrl pointed at it
 * before every test. The handler records each request's method in lastMethod and answers 200 only
 * for the like path of media 42. The tests check three things: a 200 body becomes the request's
 * response object, a 404 becomes an InstagramException carrying that status, and each request type
 * uses its own HTTP method.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import ir.dalnera.exceptions.InstagramException;

import org.apache.http.impl.client.BasicCookieStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ir.elrelio.AppTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private String lastMethod;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                lastMethod = exchange.getRequestMethod();
                // Every other path under /api/v1/ gets a 404 with a fail body, which is what the
                // likers request in the second test receives.
                boolean known = exchange.getRequestURI().getPath().equals("/api/v1/media/42/like/");
                byte[] body = (known ? "{\"status\":\"ok\"}" : "{\"status\":\"fail\",\"message\":\"not found\"}").getBytes("UTF-8");
                // The length passed is the byte count of the encoded body, so the declared content
                // length matches what is written.
                exchange.sendResponseHeaders(known ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // baseUrl is static, so it is reset before each test to that test's server port.
        ApiRequest.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Each call builds a new client, logged in from an empty cookie store rather than a password.
     */
    private ApiClient client() throws Exception {
        ApiClient client = new ApiClient("someone", new DeviceInfo(RuntimeEnvironment.getApplication()));
        client.loginWithCookies("secret", new BasicCookieStore());
        return client;
    }

    @Test
    public void okAnswerIsParsedIntoTheRequestsResponse() throws Exception {
        // Media id 42 makes the request path equal the handler's single known path.
        MediaLikeResponse response = client().execute(new MediaLikeRequest("u", "1", "c", "42"));
        assertTrue(response.isOk());
        assertEquals("POST", lastMethod);
    }

    @Test
    public void otherStatusThrowsTheServiceException() throws Exception {
        try {
            client().execute(new MediaLikersRequest("9"));
            fail("expected an exception");
        } catch (InstagramException e) {
            // The status comes from the HTTP answer, and lastMethod shows that the likers read
            // went out as GET.
            assertEquals(404, e.getStatusCode());
            assertEquals("GET", lastMethod);
        }
    }
}
