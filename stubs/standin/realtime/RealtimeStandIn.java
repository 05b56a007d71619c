// Stand-in for the SDK's realtime game server (connectivity: chat, groups, matchmaking,
// challenges; and the match server), speaking STOMP 1.2 over a websocket on 127.0.0.1.
// Users are told by their bearer token, which the SDK's REST server (its stand-in) resolves.
package standin.realtime;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RealtimeStandIn {

    private final String restAddress;
    private final String authenticationId;
    private final String matchAddress;
    private final Map<String, Session> online = new HashMap<>();
    /** Chat messages not yet acknowledged, by receiver, then delivery id. */
    private final Map<String, Map<String, JsonObject>> undelivered = new HashMap<>();
    private final List<JsonObject> chatHistory = new ArrayList<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Waiting matchmaking requests by matchmaking name. */
    private final Map<String, List<JsonObject>> waiting = new HashMap<>();
    private final Map<String, JsonObject> challenges = new LinkedHashMap<>();
    private final Map<String, Match> matches = new HashMap<>();

    private RealtimeStandIn(String restAddress, String authenticationId, int port) {
        this.restAddress = restAddress;
        this.authenticationId = authenticationId;
        this.matchAddress = "127.0.0.1:" + port + "/match/";
    }

    /**
     * Starts the server on a free port of 127.0.0.1.
     *
     * @param restAddress      the SDK's REST address (ending with "/"), used to resolve tokens
     * @param authenticationId the app's authentication id at that REST server
     * @return the connectivity websocket address
     */
    public static String start(String restAddress, String authenticationId) throws IOException {
        final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final RealtimeStandIn server = new RealtimeStandIn(restAddress, authenticationId, serverSocket.getLocalPort());
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = serverSocket.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                server.serve(socket);
                            }
                        });
                    }
                } catch (IOException ignored) {
                }
            }
        });
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/connectivity/ws";
    }

    private static void daemon(Runnable runnable) {
        final Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) {
        Session session = null;
        try {
            final WebSocketConnection ws = new WebSocketConnection(socket);
            if (!ws.handshake()) {
                ws.close();
                return;
            }
            session = new Session(ws);
            String text;
            while ((text = ws.readText()) != null && handle(session, text)) {
            }
        } catch (IOException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (session != null) gone(session);
        }
    }

    // ---- STOMP

    /** Handles one frame; false ends the connection. */
    private boolean handle(Session session, String text) throws IOException {
        // The header block ends at the first LF LF pair. A frame with CRLF line ends, which STOMP
        // 1.2 allows, has no such pair. All of it is then read as headers, with a CR left at the
        // end of each value, and its body is taken as empty.
        final int end = text.indexOf("\n\n");
        final String[] lines = text.substring(0, end < 0 ? text.length() : end).split("\n");
        final Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            final int colon = lines[i].indexOf(':');
            if (colon > 0 && !headers.containsKey(lines[i].substring(0, colon))) {
                // Header values are kept as sent: STOMP 1.2's backslash escapes for CR, LF, colon
                // and backslash are not decoded.
                headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        // Every NUL is dropped and the body runs to the end of the text. A content-length header,
        // which STOMP uses for bodies that hold NUL octets, is not read.
        final String body = end < 0 ? "" : text.substring(end + 2).replace("\0", "");
        final String command = lines[0].trim();
        if (command.equals("CONNECT") || command.equals("STOMP")) {
            final String[] user = resolveUser(headers.get("Authorization"));
            final String matchId = headers.get("X-Ralrano-Realtime-Challenge-Id");
            synchronized (this) {
                final Match match = matchId == null ? null : matches.get(matchId);
                String refusal = user == null ? "Unauthorized"
                        : matchId != null && (match == null || !match.participants.contains(user[0])) ? "Not a participant of the match" : null;
                if (refusal != null) {
                    session.send("ERROR\nmessage:" + refusal + "\n\n\0");
                    return false;
                }
                session.userId = user[0];
                session.userName = user[1];
                session.match = match;
            }
            // The reply always claims version 1.2 without reading the client's accept-version
            // header. It sends no heart-beat header, which STOMP treats as no heart-beating on
            // either side.
            session.send("CONNECTED\nversion:1.2\nuser-id:" + user[0] + "\nuser-name:" + user[1] + "\n\n\0");
        } else if (session.userId == null) {
            session.send("ERROR\nmessage:Not connected\n\n\0");
            return false;
        } else if (command.equals("SUBSCRIBE")) {
            synchronized (this) {
                // Only the subscription id is kept, and the destination header is not read. A
                // later SUBSCRIBE replaces the id, so pushes carry the last one, whereas STOMP
                // lets one connection hold several subscriptions at once.
                session.subscription = headers.get("id");
                if (session.match != null) joinMatch(session);
                else goOnline(session);
            }
        } else if (command.equals("SEND")) {
            JsonObject reply;
            synchronized (this) {
                try {
                    final JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    reply = session.match != null ? matchRequest(session, headers.get("destination"), request)
                            : connectivityRequest(session, headers.get("destination"), request);
                } catch (Refusal refusal) {
                    reply = message(".ExceptionResponse");
                    final JsonObject exception = new JsonObject();
                    exception.addProperty("errorCode", refusal.code);
                    exception.addProperty("message", refusal.getMessage());
                    exception.addProperty("status", refusal.code);
                    exception.addProperty("timestamp", System.currentTimeMillis());
                    reply.add("exception", exception);
                }
            }
            final String requestId = headers.get("X-Ralrano-Request-Id");
            // A SEND without X-Ralrano-Request-Id gets no frame back at all, and a receipt header
            // on it is not answered with a RECEIPT frame as STOMP asks.
            if (requestId != null) {
                reply.addProperty("_requestId", requestId);
                session.push(reply);
            }
        } else if (command.equals("DISCONNECT")) {
            // The connection ends at once, with no RECEIPT frame even when the DISCONNECT carries
            // a receipt header; STOMP 1.2 has the server send one before closing.
            return false;
        }
        // Other commands, such as UNSUBSCRIBE, ACK, NACK, BEGIN, COMMIT and ABORT, fall through to
        // here and are accepted without any effect.
        return true;
    }

    /** Asks the REST server who owns the token: {id, username}, or null. */
    private String[] resolveUser(String authorization) {
        if (authorization == null) return null;
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(restAddress + "auth/users/me").openConnection();
            connection.setRequestProperty("Authorization", authorization);
            connection.setRequestProperty("X-Ralrano-Authentication-Id", authenticationId);
            if (connection.getResponseCode() != 200) return null;
            final JsonObject user = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            final JsonElement id = user.has("id") ? user.get("id") : user.get("userId");
            return new String[]{id.getAsString(), user.get("username").getAsString()};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ---- connectivity

    private JsonObject connectivityRequest(Session session, String destination, JsonObject request) throws Refusal {
        final String me = session.userId;
        switch (destination) {
            case "/app/chat/send": {
                final String to = string(request, "userId");
                final JsonObject chat = chat(me, null, string(request, "message"));
                chat.addProperty("receiverId", to);
                chatHistory.add(chat);
                pushChat(to, chat);
                return message(".VoidResponse");
            }
            case "/app/chat/user/history": {
                final String other = string(request, "userId");
                final JsonArray messages = new JsonArray();
                for (JsonObject chat : chatHistory) {
                    final String sender = chat.get("senderId").getAsString();
                    final String receiver = chat.has("receiverId") ? chat.get("receiverId").getAsString() : null;
                    if (isAfter(chat, request) && (me.equals(sender) && other.equals(receiver) || other.equals(sender) && me.equals(receiver))) {
                        messages.add(chat);
                    }
                }
                return withMessages(".UserChatHistoryResponse", messages);
            }
            case "/app/chat/offline": {
                final JsonArray messages = new JsonArray();
                for (JsonObject chat : mailbox(me).values()) messages.add(chat);
                return withMessages(".OfflineMessageResponse", messages);
            }
            case "/app/chat/delivery":
                mailbox(me).remove(string(request, "deliveryId"));
                return message(".VoidResponse");
            case "/app/chat/deliveryList":
                for (JsonElement id : request.getAsJsonArray("deliveryIdList")) mailbox(me).remove(id.getAsString());
                return message(".VoidResponse");
            case "/app/chat/group/create": {
                final Group group = new Group(string(request, "name"), string(request, "type"));
                group.owners.add(me);
                group.members.add(me);
                groups.put(group.id, group);
                final JsonObject reply = message(".ChatGroupCreationResponse");
                reply.addProperty("groupId", group.id);
                return reply;
            }
            case "/app/chat/group/list": {
                final JsonArray ids = new JsonArray();
                for (Group group : groups.values()) {
                    if (group.members.contains(me) || "Public".equals(group.type)) ids.add(group.id);
                }
                final JsonObject reply = message(".ChatGroupsListResponse");
                reply.add("groupIds", ids);
                return reply;
            }
            case "/app/chat/group/join": {
                final Group group = group(request);
                if (!"Public".equals(group.type) && !group.invited.remove(me)) throw new Refusal(401, "Not invited to the group");
                if (group.members.add(me)) groupNotice(group, ".ChatGroupUserJoinedMessage", me);
                return message(".VoidResponse");
            }
            case "/app/chat/group/leave": {
                final Group group = member(request, me);
                groupNotice(group, ".ChatGroupUserLeftMessage", me);
                group.members.remove(me);
                group.owners.remove(me);
                return message(".VoidResponse");
            }
            case "/app/chat/group/inviteUser": {
                final Group group = member(request, me);
                final String user = string(request, "userId");
                group.invited.add(user);
                final JsonObject invitation = message(".ChatGroupInvitationMessage");
                invitation.addProperty("groupId", group.id);
                invitation.addProperty("inviterId", me);
                pushChat(user, invitation);
                return message(".VoidResponse");
            }
            case "/app/chat/group/addMember":
            case "/app/chat/group/addOwner":
            case "/app/chat/group/removeMember": {
                final Group group = group(request);
                if (!group.owners.contains(me)) throw new Refusal(401, "Only an owner may do this");
                final String user = string(request, "userId");
                if (destination.endsWith("removeMember")) {
                    if (!group.members.contains(user)) throw new Refusal(404, "Not a member of the group");
                    groupNotice(group, ".ChatGroupUserRemovedMessage", user);
                    group.members.remove(user);
                    group.owners.remove(user);
                } else {
                    if (group.members.add(user)) groupNotice(group, ".ChatGroupUserAddedMessage", user);
                    if (destination.endsWith("addOwner")) group.owners.add(user);
                }
                return message(".VoidResponse");
            }
            case "/app/chat/group/listMembers": {
                final JsonArray members = new JsonArray();
                for (String member : member(request, me).members) members.add(member);
                final JsonObject reply = message(".ChatGroupMembersListResponse");
                reply.add("members", members);
                return reply;
            }
            case "/app/chat/group/membersStatus": {
                final JsonObject status = new JsonObject();
                for (String member : member(request, me).members) status.addProperty(member, online.containsKey(member));
                final JsonObject reply = message(".ChatGroupMembersStatusResponse");
                reply.add("membersStatus", status);
                return reply;
            }
            case "/app/chat/group/send": {
                final Group group = member(request, me);
                final JsonObject chat = chat(me, group.id, string(request, "message"));
                group.history.add(chat);
                for (String member : group.members) {
                    if (!member.equals(me)) pushChat(member, chat.deepCopy());
                }
                return message(".VoidResponse");
            }
            case "/app/chat/group/history": {
                final JsonArray messages = new JsonArray();
                for (JsonObject chat : member(request, me).history) {
                    if (isAfter(chat, request)) messages.add(chat);
                }
                return withMessages(".GroupChatHistoryResponse", messages);
            }
            case "/app/MatchmakingRequest":
                return matchmaking(session, request);
            case "/app/MatchmakingCancellation": {
                final List<JsonObject> queue = waiting.get(string(request, "matchmakingName"));
                final String requestId = string(request, "requestId");
                for (Iterator<JsonObject> it = queue == null ? null : queue.iterator(); it != null && it.hasNext(); ) {
                    final JsonObject waiter = it.next();
                    if (waiter.get("requestId").getAsString().equals(requestId) && waiter.get("userId").getAsString().equals(me)) {
                        it.remove();
                        return message(".VoidResponse");
                    }
                }
                throw new Refusal(404, "No such matchmaking request");
            }
            case "/app/ChallengeRequest":
                return challengeRequest(me, request);
            case "/app/AcceptChallenge":
            case "/app/DeclineChallenge":
                return answerChallenge(me, request, destination.equals("/app/AcceptChallenge"));
            case "/app/ActivateChallenge":
                return activateChallenge(me, request);
            case "/app/ChallengeCancellation": {
                final JsonObject challenge = challenge(request);
                if (!challenge.get("challengerId").getAsString().equals(me)) throw new Refusal(401, "Only the challenger may cancel");
                challenges.remove(challenge.get("challengeId").getAsString());
                for (JsonElement user : challenge.getAsJsonArray("challengedUsers")) {
                    push(user.getAsJsonObject().get("userId").getAsString(), withChallengeId(".ChallengeCancelledMessage", challenge));
                }
                return message(".VoidResponse");
            }
            case "/app/ActiveChallengesListRequest": {
                final JsonArray list = new JsonArray();
                for (JsonObject challenge : challenges.values()) {
                    if (involves(challenge, me)) list.add(challenge);
                }
                final JsonObject reply = message(".ActiveChallengesListResponse");
                reply.add("activeChallengeList", list);
                return reply;
            }
            default:
                throw new Refusal(404, "Unknown destination " + destination);
        }
    }

    private JsonObject matchmaking(Session session, JsonObject request) {
        final String name = string(request, "matchmakingName");
        final JsonObject mine = new JsonObject();
        mine.addProperty("requestId", UUID.randomUUID().toString());
        mine.addProperty("userId", session.userId);
        mine.addProperty("userName", session.userName);
        mine.add("metaData", request.get("metaData"));
        List<JsonObject> queue = waiting.get(name);
        if (queue == null) waiting.put(name, queue = new ArrayList<>());
        JsonObject other = null;
        for (JsonObject waiter : queue) {
            if (!waiter.get("userId").getAsString().equals(session.userId)) {
                other = waiter;
                break;
            }
        }
        if (other == null) {
            queue.add(mine);
        } else {
            queue.remove(other);
            final JsonArray participants = new JsonArray();
            for (JsonObject waiter : new JsonObject[]{other, mine}) {
                final JsonObject participant = new JsonObject();
                participant.add("userId", waiter.get("userId"));
                participant.add("userName", waiter.get("userName"));
                participant.add("metaData", waiter.get("metaData"));
                participants.add(participant);
            }
            final Match match = newMatch(participants);
            for (JsonObject waiter : new JsonObject[]{other, mine}) {
                final JsonObject found = message(".MatchFoundMessage");
                found.add("requestId", waiter.get("requestId"));
                found.addProperty("matchId", match.id);
                found.addProperty("address", matchAddress);
                found.add("participants", participants);
                push(waiter.get("userId").getAsString(), found);
            }
        }
        final JsonObject reply = message(".MatchmakingResponse");
        reply.add("requestId", mine.get("requestId"));
        return reply;
    }

    private JsonObject challengeRequest(String me, JsonObject request) {
        final JsonObject challenge = new JsonObject();
        challenge.addProperty("challengeId", UUID.randomUUID().toString());
        challenge.addProperty("challengerId", me);
        for (String key : new String[]{"challengeName", "challengeMessage", "minPlayer", "waitTime"}) {
            if (request.has(key)) challenge.add(key, request.get(key));
        }
        if (request.has("metaData")) challenge.add("challengerMetaData", request.get("metaData"));
        challenge.addProperty("creationDate", System.currentTimeMillis());
        final JsonArray users = new JsonArray();
        for (JsonElement id : request.getAsJsonArray("challengedUsers")) {
            final JsonObject user = new JsonObject();
            user.add("userId", id);
            user.addProperty("state", "Pending");
            users.add(user);
        }
        challenge.add("challengedUsers", users);
        challenges.put(challenge.get("challengeId").getAsString(), challenge);
        final JsonObject invitation = withChallengeId(".ChallengeInvitationMessage", challenge);
        invitation.addProperty("challengerId", me);
        invitation.add("challengedUsers", request.getAsJsonArray("challengedUsers"));
        for (JsonElement id : request.getAsJsonArray("challengedUsers")) push(id.getAsString(), invitation);
        final JsonObject reply = message(".ChallengeResponse");
        reply.add("challengeId", challenge.get("challengeId"));
        return reply;
    }

    private JsonObject answerChallenge(String me, JsonObject request, boolean accept) throws Refusal {
        final JsonObject challenge = challenge(request);
        JsonObject mine = null;
        int possible = 1;
        for (JsonElement user : challenge.getAsJsonArray("challengedUsers")) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(me)) mine = user.getAsJsonObject();
        }
        if (mine == null) throw new Refusal(401, "Not challenged");
        mine.addProperty("state", accept ? "Accepted" : "Declined");
        for (JsonElement user : challenge.getAsJsonArray("challengedUsers")) {
            if (!user.getAsJsonObject().get("state").getAsString().equals("Declined")) possible++;
        }
        final JsonObject answer = challenge.deepCopy();
        answer.addProperty("_type", accept ? ".ChallengeAcceptedMessage" : ".ChallengeDeclinedMessage");
        answer.addProperty(accept ? "acceptedId" : "declinedId", me);
        final String challengerId = challenge.get("challengerId").getAsString();
        push(challengerId, answer);
        if (!accept && challenge.has("minPlayer") && possible < challenge.get("minPlayer").getAsInt()) {
            challenges.remove(challenge.get("challengeId").getAsString());
            push(challengerId, withChallengeId(".ChallengeImpossibleMessage", challenge));
        }
        return message(".VoidResponse");
    }

    private JsonObject activateChallenge(String me, JsonObject request) throws Refusal {
        final JsonObject challenge = challenge(request);
        if (!challenge.get("challengerId").getAsString().equals(me)) throw new Refusal(401, "Only the challenger may activate");
        final JsonArray participants = new JsonArray();
        final List<String> left = new ArrayList<>();
        participants.add(participant(me));
        for (JsonElement user : challenge.getAsJsonArray("challengedUsers")) {
            final String id = user.getAsJsonObject().get("userId").getAsString();
            if (user.getAsJsonObject().get("state").getAsString().equals("Accepted")) participants.add(participant(id));
            else left.add(id);
        }
        if (challenge.has("minPlayer") && participants.size() < challenge.get("minPlayer").getAsInt()) {
            throw new Refusal(400, "Not enough players accepted");
        }
        challenges.remove(challenge.get("challengeId").getAsString());
        final Match match = newMatch(participants);
        final JsonObject ready = withChallengeId(".ChallengeReadyMessage", challenge);
        ready.addProperty("matchId", match.id);
        ready.addProperty("realtimeChallengeId", match.id);
        ready.addProperty("address", matchAddress);
        ready.add("participants", participants);
        for (String id : match.participants) push(id, ready);
        for (String id : left) push(id, withChallengeId(".ChallengeReadyWithoutYou", challenge));
        return message(".VoidResponse");
    }

    private JsonObject participant(String userId) {
        final JsonObject participant = new JsonObject();
        participant.addProperty("userId", userId);
        return participant;
    }

    private JsonObject challenge(JsonObject request) throws Refusal {
        final JsonObject challenge = challenges.get(string(request, "challengeId"));
        if (challenge == null) throw new Refusal(404, "No such challenge");
        return challenge;
    }

    private static boolean involves(JsonObject challenge, String userId) {
        if (challenge.get("challengerId").getAsString().equals(userId)) return true;
        for (JsonElement user : challenge.getAsJsonArray("challengedUsers")) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(userId)) return true;
        }
        return false;
    }

    private static JsonObject withChallengeId(String type, JsonObject challenge) {
        final JsonObject message = message(type);
        message.add("challengeId", challenge.get("challengeId"));
        return message;
    }

    private Group group(JsonObject request) throws Refusal {
        final Group group = groups.get(string(request, "groupId"));
        if (group == null) throw new Refusal(404, "No such group");
        return group;
    }

    private Group member(JsonObject request, String userId) throws Refusal {
        final Group group = group(request);
        if (!group.members.contains(userId)) throw new Refusal(401, "Not a member of the group");
        return group;
    }

    private void groupNotice(Group group, String type, String userId) {
        for (String member : group.members) {
            final JsonObject notice = message(type);
            notice.addProperty("groupId", group.id);
            notice.addProperty("userId", userId);
            pushChat(member, notice);
        }
    }

    private static JsonObject chat(String senderId, String groupId, String text) {
        final JsonObject chat = message(".SimpleChatMessage");
        chat.addProperty("senderId", senderId);
        if (groupId != null) chat.addProperty("groupId", groupId);
        chat.addProperty("message", text);
        chat.addProperty("date", System.currentTimeMillis());
        return chat;
    }

    private static boolean isAfter(JsonObject chat, JsonObject request) {
        return !request.has("lastDate") || chat.get("date").getAsLong() > request.get("lastDate").getAsLong();
    }

    private static JsonObject withMessages(String type, JsonArray messages) {
        final JsonObject reply = message(type);
        reply.add("messages", messages);
        return reply;
    }

    private Map<String, JsonObject> mailbox(String userId) {
        Map<String, JsonObject> mailbox = undelivered.get(userId);
        if (mailbox == null) undelivered.put(userId, mailbox = new LinkedHashMap<>());
        return mailbox;
    }

    /** A chat-kind push: kept under a new delivery id until the receiver acknowledges it. */
    private void pushChat(String userId, JsonObject message) {
        final JsonObject copy = message.deepCopy();
        copy.addProperty("deliveryId", UUID.randomUUID().toString());
        mailbox(userId).put(copy.get("deliveryId").getAsString(), copy);
        push(userId, copy);
    }

    private void push(String userId, JsonObject message) {
        final Session session = online.get(userId);
        if (session != null) session.push(message);
    }

    private void goOnline(Session session) {
        online.put(session.userId, session);
    }

    // ---- match

    private Match newMatch(JsonArray participants) {
        final Match match = new Match();
        for (JsonElement participant : participants) match.participants.add(participant.getAsJsonObject().get("userId").getAsString());
        matches.put(match.id, match);
        return match;
    }

    private void joinMatch(Session session) {
        final Match match = session.match;
        match.connected.put(session.userId, session);
        final JsonObject joined = message(".MatchJoinedMessage");
        joined.addProperty("userId", session.userId);
        joined.addProperty("username", session.userName);
        final JsonArray connected = new JsonArray();
        for (String id : match.connected.keySet()) connected.add(id);
        joined.add("connectedUserIds", connected);
        toMatch(match, null, joined);
        if (match.startedDate == 0 && match.connected.keySet().containsAll(match.participants)) {
            match.startedDate = System.currentTimeMillis();
            final JsonObject started = message(".MatchStartedMessage");
            started.addProperty("startedDate", match.startedDate);
            toMatch(match, null, started);
        }
    }

    private JsonObject matchRequest(Session session, String destination, JsonObject request) throws Refusal {
        final Match match = session.match;
        if (match.ended) throw new Refusal(400, "The match has ended");
        switch (destination) {
            case "/app/match/event": {
                final JsonObject event = message(".MatchEvent");
                event.addProperty("userId", session.userId);
                event.add("message", request.get("message"));
                event.add("data", request.get("data"));
                toMatch(match, session.userId, event);
                break;
            }
            case "/app/match/chat": {
                final JsonObject chat = message(".MatchChatMessage");
                chat.addProperty("senderId", session.userId);
                chat.add("message", request.get("message"));
                toMatch(match, session.userId, chat);
                break;
            }
            case "/app/match/direct": {
                final Session to = match.connected.get(string(request, "userId"));
                if (to == null) throw new Refusal(404, "The user is not in the match");
                final JsonObject direct = message(".DirectChatMessage");
                direct.addProperty("senderId", session.userId);
                direct.add("message", request.get("message"));
                to.push(direct);
                break;
            }
            case "/app/match/result": {
                match.ended = true;
                final JsonObject ended = message(".MatchEndedMessage");
                ended.add("winners", request.get("winners"));
                toMatch(match, null, ended);
                break;
            }
            default:
                throw new Refusal(404, "Unknown destination " + destination);
        }
        return message(".VoidResponse");
    }

    private static void toMatch(Match match, String exceptUserId, JsonObject message) {
        for (Session session : match.connected.values()) {
            if (!session.userId.equals(exceptUserId)) session.push(message);
        }
    }

    private synchronized void gone(Session session) {
        if (session.match != null) {
            if (session.match.connected.remove(session.userId, session)) {
                final JsonObject disconnect = message(".MatchDisconnectMessage");
                disconnect.addProperty("userId", session.userId);
                toMatch(session.match, null, disconnect);
            }
        } else if (session.userId != null) {
            online.remove(session.userId, session);
        }
    }

    // ---- helpers

    private static JsonObject message(String type) {
        final JsonObject message = new JsonObject();
        message.addProperty("_type", type);
        return message;
    }

    private static String string(JsonObject request, String key) {
        return request.has(key) ? request.get(key).getAsString() : null;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Group {
        final String id = UUID.randomUUID().toString();
        final String name;
        final String type;
        final Set<String> owners = new LinkedHashSet<>();
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> invited = new LinkedHashSet<>();
        final List<JsonObject> history = new ArrayList<>();

        Group(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    private static class Match {
        final String id = UUID.randomUUID().toString();
        final Set<String> participants = new LinkedHashSet<>();
        final Map<String, Session> connected = new LinkedHashMap<>();
        long startedDate;
        boolean ended;
    }

    private static class Session {
        final WebSocketConnection ws;
        String userId;
        String userName;
        String subscription;
        Match match;
        private int messageCount;

        Session(WebSocketConnection ws) {
            this.ws = ws;
        }

        void send(String frame) throws IOException {
            ws.sendText(frame);
        }

        /** A MESSAGE frame of the session's subscription; a broken socket is left to its reader. */
        synchronized void push(JsonObject message) {
            try {
                // No content-length header is sent, though STOMP 1.2 says frames with a body
                // should carry one, so readers take the body up to the first NUL.
                send("MESSAGE\nsubscription:" + subscription + "\nmessage-id:" + (++messageCount)
                        + "\ndestination:/user/queue/messages\ncontent-type:application/json\n\n" + message + "\0");
            } catch (IOException ignored) {
            }
        }
    }
}
