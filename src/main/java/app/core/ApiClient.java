/*
 * Keeps one account's session state (device id, uuid, cookies, csrf token, user id and session id)
 * and sends request objects through an Apache HttpClient that shares one context. The constructor
 * builds every service object with a reference back to this client, and those services send
 * through execute. That method picks GET or POST, reads and un-gzips the body, throws on any
 * non-200 status and lets the request parse the reply. The HTTP client exists only after login,
 * loginWithCookies or a stored-session load has built it, so execute must come after one of them.
 * After a login the cookies are saved under the account name and then read again to refresh the
 * session fields.
 */
package app.core;

import ir.dalnera.InstagramCookies;
import ir.dalnera.exceptions.InstagramException;
import ir.dalnera.exceptions.GenericApiException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.SocketConfig;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class ApiClient {
  private String accountName;
  private HttpClientContext httpContext;
  private CloseableHttpClient httpClient;
  private String uuid;
  private String userId;
  private String sessionId;
  /**
   * Stays "missing" until readSessionCookies finds a csrftoken cookie, and the login requests
   * carry whatever value it holds at that moment.
   */
  private String csrfToken = "missing";
  private boolean loggedIn;
  private String userToken;
  private String deviceId;
  private DeviceInfo settings;
  public RequestService accountApi;
  public MediaUploader uploader;
  public ApiRequestFactory friendships;
  public FeedApi feedApi;
  public DirectApi api;
  public StoryService storyService;
  public SessionHolder directService;
  public ApiService friendshipService;
  public ActivityHolder discoverService;
  public NotificationService notificationService;
  public LocationService locationService;
  public PhotoService media;
  public StoryApi storyApi;
  public LoginService loginService;
  public ApiRequests searchApi;
  public CommentRequest commentRequest;

  public ApiClient(String accountName, DeviceInfo settings) {
    this.accountName = accountName;
    this.settings = settings;
    this.deviceId = JsonUtils.generateDeviceId(accountName);
    this.uuid = JsonUtils.generateUuid(true);
    this.httpContext = new HttpClientContext();
    this.accountApi = new RequestService(this);
    this.friendships = new ApiRequestFactory(this);
    this.feedApi = new FeedApi(this);
    this.api = new DirectApi(this);
    this.storyService = new StoryService(this);
    this.friendshipService = new ApiService(this);
    this.directService = new SessionHolder(this);
    this.discoverService = new ActivityHolder(this);
    this.media = new PhotoService(this);
    this.locationService = new LocationService(this);
    this.storyApi = new StoryApi(this);
    this.notificationService = new NotificationService(this);
    this.searchApi = new ApiRequests(this);
    this.uploader = new MediaUploader(this);
    this.loginService = new LoginService(this);
    this.commentRequest = new CommentRequest(this);
  }

  /**
   * Peeks at up to two bytes and pushes them back, so the caller still reads the whole body. Gzip
   * data starts with 0x1f 0x8b, the low and high bytes of GZIP_MAGIC. An empty body makes read
   * return -1, which leaves the signature zeroed and returns the plain stream.
   */
  private InputStream maybeGunzip(InputStream content) throws IOException {
    PushbackInputStream stream = new PushbackInputStream(content, 2);
    byte[] signature = new byte[2];
    int count = stream.read(signature);
    if (count > 0) {
      stream.unread(signature, 0, count);
    }
    return signature[0] == (byte) (GZIPInputStream.GZIP_MAGIC) && signature[1] == (byte) (GZIPInputStream.GZIP_MAGIC
            >> 8) ? new GZIPInputStream(stream) : stream;
  }

  /**
   * Copies the live cookie list into a fresh store for saving. BasicCookieStore.addCookies
   * replaces equivalent cookies and skips any that have already expired.
   */
  private BasicCookieStore toCookieStore(List<Cookie> cookieList) {
    Cookie[] cookies = new Cookie[cookieList.size()];
    cookieList.toArray(cookies);
    BasicCookieStore cookieStore = new BasicCookieStore();
    cookieStore.addCookies(cookies);
    return cookieStore;
  }

  /**
   * Keep-alive and TCP_NODELAY apply to every connection. If the JVM's default SSL context can't
   * be obtained, the error is logged and the builder uses its own default. Each call builds a new
   * client over the given store and replaces the field.
   */
  private void initHttpClient(BasicCookieStore cookieStore) {
    SocketConfig socketConfig =
            SocketConfig.custom().setSoKeepAlive(true).setTcpNoDelay(true).build();
    HttpClientBuilder clientBuilder = HttpClientBuilder.create();
    clientBuilder.setDefaultCookieStore(cookieStore);
    clientBuilder.setDefaultSocketConfig(socketConfig);
    try {
      clientBuilder.setSslcontext(SSLContext.getDefault());
    } catch (Exception ex) {
      Logger.logError("Instagram", ex);
    }
    httpClient = clientBuilder.build();
  }

  private <T extends ApiResponse> T executeGet(ApiRequest request) throws Exception {
    String url = request.getBaseUrl() + request.getPath();
    long beginTime = System.currentTimeMillis();
    ConsoleLogger.print(
            "\n" + request.getClass().getSimpleName() + ":Sending 'GET' request to URL : " + url);
    HttpGet httpGet = request.buildGetRequest(url, settings.getUserAgent());
    // Passing the shared context puts cookies set by each response into the same store that later
    // requests and getCookieValue use.
    org.apache.http.HttpResponse response = httpClient.execute(httpGet, this.httpContext);
    int responseCode = response.getStatusLine().getStatusCode();
    System.out.println("Response Code : " + responseCode);
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
            this.maybeGunzip(response.getEntity().getContent())));
    StringBuffer stringBuffer = new StringBuffer();
    String line;
    while ((line = bufferedReader.readLine()) != null) {
      stringBuffer.append(line);
    }
    bufferedReader.close();
    String jsonString = stringBuffer.toString();
    ConsoleLogger
            .print("Response Time in  ms :" + (System.currentTimeMillis() - beginTime));
    ConsoleLogger.print(jsonString);
    // The body is read before the status check, so the thrown exception carries the server's error
    // text together with the code.
    if (responseCode != 200) {
      throw new InstagramException(jsonString, responseCode);
    }
    // The cast is unchecked: if parseResponse returns a type other than the caller's T, a
    // ClassCastException appears at the caller's assignment.
    return (T) request.parseResponse(jsonString);
  }

  /**
   * Walks the cookies in order and skips nulls. Names match without regard to case, and a null
   * value is stored as an empty string. The first expired cookie aborts with GenericApiException,
   * and fields already set from earlier cookies remain.
   */
  private void readSessionCookies(final List<Cookie> cookieList) throws Exception {
    long currentTime = System.currentTimeMillis();
    for (Cookie cookie : cookieList) {
      if (cookie == null) {
        continue;
      }
      Date expires = cookie.getExpiryDate();
      if (expires != null && currentTime > expires.getTime()) {
        throw new GenericApiException();
      }
      if (cookie.getName().equalsIgnoreCase("sessionid")) {
        String value = cookie.getValue();
        this.sessionId = value == null ? "" : value;
      }
      if (cookie.getName().equalsIgnoreCase("csrftoken")) {
        String csrfValue = cookie.getValue();
        this.csrfToken = csrfValue == null ? "" : csrfValue;
      }
      if (cookie.getName().equalsIgnoreCase("ds_user_id")) {
        String userValue = cookie.getValue();
        this.userId = userValue == null ? "" : userValue;
      }
    }
  }

  /**
   * Any non-null store counts as a session, and the ids come from its cookies. The user token is
   * userId + "_" + uuid, for example "42_abc" for user 42 and uuid "abc".
   */
  private void restoreSession(final BasicCookieStore cookieStore) throws Exception {
    if (cookieStore != null && cookieStore.getCookies() != null) {
      this.loggedIn = true;
      this.readSessionCookies(cookieStore.getCookies());
      this.userToken = userId + "_" + uuid;
    }
  }

  private <T extends ApiResponse> T executePost(ApiRequest request) throws Exception {
    String url = request.getBaseUrl() + request.getPath();
    long beginTime = System.currentTimeMillis();
    ConsoleLogger.print(
            "\n" + request.getClass().getSimpleName() + ":Sending 'POST' request to URL : " + url);
    HttpPost httpPost = request.createPost(url, this.getSettings().getUserAgent());
    httpPost.setEntity(request.getEntity());
    org.apache.http.HttpResponse response = httpClient.execute(httpPost, this.httpContext);
    int responseCode = response.getStatusLine().getStatusCode();
    ConsoleLogger.print("Response Code : " + responseCode);
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
            this.maybeGunzip(response.getEntity().getContent())));
    StringBuffer stringBuffer = new StringBuffer();
    String line;
    while ((line = bufferedReader.readLine()) != null) {
      stringBuffer.append(line);
    }
    bufferedReader.close();
    String jsonString = stringBuffer.toString();
    ConsoleLogger
            .print("Response Time in  ms :" + (System.currentTimeMillis() - beginTime));
    ConsoleLogger.print(jsonString);
    if (responseCode != 200) {
      throw new InstagramException(jsonString, responseCode);
    }
    return (T) request.parseResponse(jsonString);
  }

  /**
   * Loads the cookies saved under this account name and builds the client over them before
   * restoring, so later requests send those cookies.
   */
  private void loadStoredSession() throws Exception {
    BasicCookieStore cookieStore = InstagramCookies.loadCookies(accountName);
    this.initHttpClient(cookieStore);
    this.restoreSession(cookieStore);
  }

  public <T extends ApiResponse> T execute(ApiRequest request) throws Exception {
    if (request.isGet()) {
      return this.executeGet(request);
    } else {
      return this.executePost(request);
    }
  }

  //with username n password
  public DirectUser login(String p_username, String p_password, String p_phoneId) throws Exception {
    // A client that has not loaded a stored session yet is built with an empty cookie store.
    if (httpClient == null) {
      initHttpClient(new BasicCookieStore());
    }
    // A client built earlier is reused along with its cookies.
    LoginRequest2 loginRequest2 = new LoginRequest2(accountName, csrfToken, deviceId, p_phoneId
            , p_username, p_password);
    LoginResponse2 loginResponse = this.execute(loginRequest2);
    // The user id is the primary key of the logged-in user in the reply, and the token pairs it
    // with this client's uuid.
    this.userId = loginResponse.getLoggedInUser().getPk();
    this.userToken = this.userId + "_" + uuid;
    // On its first request, Apache HttpClient puts its default cookie store into the context, so
    // this list holds the cookies the login set. They are saved before they are read, so an
    // expired cookie throws only after saving.
    final List<Cookie> cookies = this.httpContext.getCookieStore().getCookies();
    final BasicCookieStore cookieStore = this.toCookieStore(cookies);
    InstagramCookies.saveCookies(cookieStore, accountName);
    this.readSessionCookies(cookies);
    return loginResponse.getLoggedInUser();
  }

  //with cookies, else with the password
  public DirectUser loginWithCookies(String p_password, BasicCookieStore cookieStore) throws Exception {
    // Tries three sources in order: the given store, the store saved for this account, then a
    // password login. A null return means a session was restored without any request; a user is
    // returned only after a fresh login. BasicCookieStore.getCookies never returns null, so a
    // non-null store is always marked logged in here.
    if (cookieStore != null) {
      initHttpClient(cookieStore);
      restoreSession(cookieStore);
      if (loggedIn) {
        return null;
      }
    }
    this.loadStoredSession();
    if (this.loggedIn) {
      return null;
    }
    LoginRequest lRequest = new LoginRequest(accountName, p_password, csrfToken, uuid, deviceId, 0);
    LoginResponse2 response = this.execute(lRequest);
    this.userId = response.getLoggedInUser().getPk();
    this.userToken = this.userId + "_" + uuid;
    final List<Cookie> cookies = this.httpContext.getCookieStore().getCookies();
    final BasicCookieStore basCookieStore = this.toCookieStore(cookies);
    InstagramCookies.saveCookies(basCookieStore, accountName);
    this.readSessionCookies(cookies);
    return response.getLoggedInUser();
  }

  /**
   * Returns the live cookie from the context, taking the first name that matches without regard to
   * case. The context has no store until a request has run, so before then this returns null.
   */
  public String getCookieValue(String cookieName) {
    if (httpContext == null) {
      return null;
    }
    CookieStore cookieStore = httpContext.getCookieStore();
    if (cookieStore == null) {
      return null;
    }
    List<Cookie> cookieList = cookieStore.getCookies();
    if (cookieList == null) {
      return null;
    }
    for (Cookie cookie : cookieList) {
      if (cookie.getName().equalsIgnoreCase(cookieName)) {
        return cookie.getValue();
      }
    }
    return null;
  }

  /**
   * Only sends the logout request; the local session fields and the saved cookies stay unchanged.
   */
  public void logout() throws Exception {
    this.execute(new LogoutRequest(this.deviceId));
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getUuid() {
    return uuid;
  }

  public String getUsername() {
    return accountName;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserToken() {
    return userToken;
  }

  public String getCsrfToken() {
    return csrfToken;
  }

  /**
   * Prefers the value cached by readSessionCookies. If none has been read yet, it falls back to
   * the live cookie, which may also be null.
   */
  public String getSessionIdCookie() {
    if (sessionId == null)
      return getCookieValue("sessionid");
    return sessionId;
  }

  public DeviceInfo getSettings() {
    return settings;
  }

  public CloseableHttpClient getHttpClient() {
    return httpClient;
  }
}
