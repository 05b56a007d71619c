package com.ralrano.java.realtime.core;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.android.AndroidWebSocket;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
import com.ralrano.java.realtime.core.models.ConnectResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.GroupChatHistoryResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.OfflineMessageResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserChatHistoryResponse;
import com.ralrano.java.realtime.core.models.exception.ExceptionResponse;
import com.google.gson.JsonObject;

import java.io.NotActiveException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A Class for REALTIME API in Ralrano
 */
public abstract class RalranoApi {

    /**
     * The connector client is created with this instance, so it exists before any subclass
     * constructor runs and every request and incoming message goes through it.
     */
    protected ConnectorClient connectorClient = new ConnectorClient(this);

    /**
     * A Parser that parses the response received from API.
     * @param jsonElement the json object representing the response.
     * @param responseClass the expected response class.
     * @param <T> the expected response class.
     * @return A RalranoResponse object with given class type.
     */
    private <T> RalranoResponse<T> parseResponse(final JsonObject jsonElement, Class<T> responseClass) {
        // A null response from the sender is reported as a request timeout rather than as a parse
        // failure.
        if (jsonElement == null) {
            return RalranoResponse.error(HttpStatusCode.RequestTimeout.code());
        } else if (jsonElement.get("_type").getAsString().equals(".ExceptionResponse")) {
            final ExceptionResponse exceptionResponse = RalranoRealtimeAndroidApi.gson.fromJson(jsonElement, ExceptionResponse.class);
            final String errorMessage = exceptionResponse.getException().message();
            return RalranoResponse.<T>error(exceptionResponse.getException().code(), errorMessage);
        }
        // The three chat history and offline message types are built by their own get methods;
        // every other class goes through plain gson mapping.
        final T temp = responseClass.equals(GroupChatHistoryResponse.class)? responseClass.cast(GroupChatHistoryResponse.get(jsonElement))
                : responseClass.equals(UserChatHistoryResponse.class)? responseClass.cast(UserChatHistoryResponse.get(jsonElement))
                : responseClass.equals(OfflineMessageResponse.class)? responseClass.cast(OfflineMessageResponse.get(jsonElement))
                : responseClass.cast(RalranoRealtimeAndroidApi.gson.fromJson(jsonElement, responseClass));
        return RalranoResponse.success(temp);
    }

    /**
     *
     * @param date date to be formatted
     * @return formatted date
     */
    private String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread safe, and
        // several background threads send requests. The pattern keeps only minutes and writes a
        // literal 'Z', so the formatter is set to UTC to make the time match that label.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    /**
     * A Method that connects through the connector client.
     *
     * @return the ConnectResponse of the connection.
     */
    public RalranoResponse<ConnectResponse> connect() {
        return connectorClient.connect();
    }

    /**
     * a method that creates a websocket
     * @param address address of the server
     * @param id A string containing available ID
     * @param webSocketListener web socket listener to be set
     * @return An object of type RalranoWebSocket
     */
    protected RalranoWebSocketAbstractionLayer createWebSocket(final String address, final String id, final WebSocketListener webSocketListener) {
        // The anonymous subclass supplies headers for the websocket handshake: the connectivity id
        // always, and the challenge id only when this is a match API.
        return new AndroidWebSocket(address,webSocketListener,id) {
            @Override
            public Map<String, String> getExtraHeaders() {
                final Map<String, String> headers = new HashMap<>();
                headers.put("X-Ralrano-Connectivity-Id", id);
                if (RalranoApi.this instanceof RalranoMatchApi) {
                    headers.put("X-Ralrano-Challenge-Id", ((RalranoMatchApi) RalranoApi.this).matchId);
                }
                return headers;
            }
        };
    }


    /**
     * A Method that closes websocket connection.
     *
     * @return the Void response of the disconnect.
     */
    public RalranoResponse<Void> disconnect() {
        return connectorClient.disconnect();
    }


    /**
     * Disconnects on a background thread.
     *
     * @param callback a <code>RalranoCallBack</code> object that will be invoked to pass the disconnect call back.
     */
    public void disconnectAsync(final RalranoCallBack<Void> callback) {
        // The disconnect runs on a new thread, and the callback is handed to the client's callback
        // executor so it runs on that executor rather than on the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RalranoResponse<Void> response = disconnect();
                RalranoClient.getCallbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    public abstract String getServiceUrl();

    /**
     * A Method that returns the connectivity ID.
     *
     * @return the ConnectivityId
     */
    protected abstract String getConnectivityId();

    /**
     * Generate an appropriate RalranoSender for sending message to websocket.
     * @param requestPath a String representing request Path shown from RalranoAPI.
     * @param body a Map containing data for body of the message.
     * @return an appropriate RalranoSender.
     */
    protected RalranoSender getSender(final String requestPath, final Map<String, Object> body) {
        // The platform layer chooses the sender implementation; this base version sends no extra
        // headers.
        return connectorClient.getPlatformAbstractionLayer().getSender(connectorClient,requestPath,body);
    }

    /**
     * Generates an appropriate realtime message and notify user about that.
     *
     * @param type        An String representing the type of message.
     * @param messageJson A json object containing whole content of realtime message.
     */
    protected abstract void notifyMessageReceived(String type, JsonObject messageJson);

    /**
     * A method that handles sending messages and getting responses.
     * @param adr a String representing the request path.
     * @param body a Map containing data for body of the message.
     * @param responseClass Class of the expected response (or Void if no response is needed).
     * @param <T> the expected response class.
     * @return <code>RalranoResponse</code> object.
     */
    protected <T> RalranoResponse<T> sendAndReceive(String adr, Map<String, Object> body, Class<T> responseClass) {
        // This call blocks until the sender returns a reply or null, so it should not be made on a
        // thread that must stay responsive.
        final RalranoSender sender = getSender(adr,body);

        JsonObject jsonElement;
        try {
            jsonElement = sender.send();
        } catch (NotActiveException e) {
            // A sender that is not active is reported as "Not Connected" instead of letting the
            // exception escape.
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Not Connected");
        }
        return parseResponse(jsonElement, responseClass);
    }


    /**
     * A Method that sends delivery for an message and returns immediately.
     *
     * @param deliveryId String representing deliveryId.
     */
    protected void sendDelivery(String deliveryId) {
        // A null delivery id is skipped by setApiParamData, so the body may then be empty.
        final HashMap<String, Object> body = new HashMap<>();
        setApiParamData("deliveryId", deliveryId, body);
        final RalranoSender sender = this.getSender("/app/chat/delivery", body);
        // The delivery is sent on its own thread with sendFast, so the caller, often the callback
        // executor, is never blocked and no reply is awaited.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sender.sendFast();
            }
        }).start();
    }

    /**
     * Sends delivery Received state for list of deliveries to inform that deliveries received.
     *
     * @param deliveryList list of deliveryIds.
     */
    protected void sendDeliveryList(final List<String> deliveryList) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("deliveryIdList", deliveryList, body);
        final RalranoSender sender = getSender("/app/chat/deliveryList", body);

        // Same as a single delivery: fire and forget on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sender.sendFast();
            }
        }).start();
    }

    /**
     * A Method that is used for convenient insertion of data to Map object to be sent to server.
     * @param name a String representing name of inserted variable.
     * @param value value of inserted variable
     * @param body body to be inserted data in to it
     */
    protected void setApiParamData(String name, Object value, Map<String, Object> body) {
        // A null value is left out of the body, so optional parameters need no null check at the
        // call site.
        if(value == null) {
            return;
        } else if(value instanceof Date) {
            // Dates are sent as strings in the format set in formatDate, for example
            // 2024-01-05T13:07Z.
            value = formatDate((Date)value);
        } else if(value instanceof String[]) {
            // A String array becomes a List so it serializes as a JSON array.
            final List<String> list = new ArrayList<>();
            Collections.addAll(list, (String[]) value);
            body.put(name, list);
            return;
        } else if (value instanceof Enum) {
            // Enums are sent by their toString value.
            value = value.toString();
        }
        body.put(name, value);
    }

    public void setRealtimeSdkListener(final RealtimeSdkListener realtimeSdkListener) {
        connectorClient.setRealtimeSdkListener(realtimeSdkListener);
    }
}
