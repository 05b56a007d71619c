/*
 * Keeps a client-side record of one object of a named class and tracks local edits as a queue of
 * operation sets layered over server-confirmed state. Reads go to data, a map built from
 * state.data with every queued OperationSet replayed in order. Writes apply an Operation to data
 * at once and merge it into the newest set. saveInBackground splits off the newest set with
 * pushOps and sends it as an insert or an update. finishSave then folds that set into the state on
 * success, or back into the following set on failure.
 */
package com.ralrano.java.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RalranoObject {

    /**
     * These keys fill ObjectState's objectId, createdAt and updatedAt and are kept out of the
     * field map when decoding.
     */
    private static final List<String> RESERVED_KEYS = Arrays.asList("_id", "createdAt", "updatedAt");

    /**
     * Monitor for data and the ops queue; being reentrant, it lets nested calls such as remove
     * into applyFieldOp take it again.
     */
    private final Object lock = new Object();
    private String className;
    /**
     * Working view: state.data with every queued OperationSet replayed on top, plus edits applied
     * directly by applyFieldOp.
     */
    private Map<String, Object> data;
    /**
     * Last server-confirmed snapshot; its data map is unmodifiable and is replaced whole, never
     * edited in place.
     */
    private ObjectState state;
    /**
     * Never empty: the constructor seeds one set, and pushOps appends a new one before handing out
     * the old. The last set collects new edits; any earlier set belongs to a save still in flight.
     */
    final LinkedList<OperationSet> ops;

    public RalranoObject(String className) {
        this.className = className;
        data = new HashMap<>();
        state = ObjectState.createEmpty();
        ops = new LinkedList<>();
        ops.add(new OperationSet());
    }

    /**
     * A className in the JSON wins over fallbackClassName; with neither, no object is built and
     * null is returned.
     */
    static RalranoObject fromJsonObject(JsonObject object, String fallbackClassName) {
        JsonElement classNameJson = object.get("className");
        String parsedClassName = classNameJson != null ? classNameJson.getAsString() : fallbackClassName;
        if (parsedClassName == null)
            return null;
        RalranoObject ralranoObject = new RalranoObject(parsedClassName);
        ralranoObject.setState(ObjectState.fromJson(object));
        return ralranoObject;
    }

    /**
     * Each pending operation is encoded on its own, keyed by field name, to form the request map.
     */
    private static Map<String, Object> encodeOps(OperationSet ops) {
        Map<String, Object> result = new HashMap<>();
        for (String key : ops.keySet()) {
            Operation operation = ops.get(key);
            result.put(key, ObjectEncoder.INSTANCE.encode(operation));
        }
        return result;
    }

    static class ObjectState {
        String objectId;
        String createdAt;
        String updatedAt;

        Map<String, Object> data;

        private ObjectState(String objectId, String createdAt, String updatedAt,
                            Map<String, Object> data) {
            this.objectId = objectId;
            this.createdAt = createdAt;
            this.updatedAt = updatedAt;
            this.data = data;
        }

        public static ObjectState createEmpty() {
            return new ObjectState(null, null, null, Collections.unmodifiableMap(new HashMap<String, Object>()));
        }

        /**
         * A missing _id, createdAt or updatedAt leaves that field null.
         */
        static ObjectState fromJson(JsonObject object) {
            String objectId = object.has("_id") ? object.get("_id").getAsString() : null;
            String createdAt = object.has("createdAt") ? object.get("createdAt").getAsString() : null;
            String updatedAt = object.has("updatedAt") ? object.get("updatedAt").getAsString() : null;
            Map<String, Object> rawData = new HashMap<>();
            Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                // Reserved keys, __type and className are dropped. ACL is rebuilt as a
                // RalranoACL, and every other value goes through JsonDecoder.
                if (!RESERVED_KEYS.contains(entry.getKey()) && !entry.getKey().equals("__type") && !entry.getKey().equals("className"))
                    rawData.put("ACL".equals(entry.getKey()) ? entry.getKey() : entry.getKey(),
                            "ACL".equals(entry.getKey()) ? RalranoACL.createACLFromJsonObject(entry.getValue().getAsJsonObject()) : JsonDecoder.getInstance().decode(entry.getValue()));
            }
            return new ObjectState(objectId, createdAt, updatedAt, Collections.unmodifiableMap(rawData));
        }

        /**
         * Copy-on-write: the ops are applied to a copy, which then replaces data. An operation
         * that returns null removes the key, as a delete does.
         */
        void applyOps(OperationSet ops) {
            Map<String, Object> result = new HashMap<>(data);
            for (String key : ops.keySet()) {
                Operation op = ops.get(key);
                Object oldValue = result.get(key);
                Object newValue = op.apply(oldValue, key);
                if (newValue != null) {
                    result.put(key, newValue);
                } else {
                    result.remove(key);
                }
            }
            data = Collections.unmodifiableMap(result);
        }

        /**
         * Only the id and timestamps are taken from the server reply, each keeping its current
         * value when absent; field values come from the saved ops instead.
         */
        void applyServerJson(String serverJson) {
            Map object = (Map) JsonConverter.fromJson(serverJson);
            objectId = (String) StringValidator.getMapValue("_id", object, objectId);
            createdAt = (String) StringValidator.getMapValue("createdAt", object, createdAt);
            updatedAt = (String) StringValidator.getMapValue("updatedAt", object, updatedAt);
        }
    }

    /**
     * Rebuilding replays the pending ops over the new snapshot, so unsaved local edits survive a
     * state change.
     */
    private void setState(ObjectState newState) {
        synchronized (lock) {
            state = newState;
            rebuildData();
        }
    }

    /**
     * Hands out the newest set and starts an empty one, so edits made while the returned set is
     * being saved land in the new set rather than in the request.
     */
    OperationSet pushOps() {
        synchronized (lock) {
            OperationSet currentOps = latestOps();
            ops.addLast(new OperationSet());
            return currentOps;
        }
    }

    /**
     * Follows the same rule as ObjectState.applyOps, but writes into the given map in place.
     */
    private void applyOps(OperationSet ops, Map<String, Object> map) {
        for (String key : ops.keySet()) {
            Operation op = ops.get(key);
            Object oldValue = map.get(key);
            Object newValue = op.apply(oldValue, key);
            if (newValue != null) {
                map.put(key, newValue);
            } else {
                map.remove(key);
            }
        }
    }

    /**
     * Removes opsSaved from the queue. On success the server's id and timestamps are taken first,
     * then the ops are applied to state.data. On failure the set that followed it receives the ops
     * through merge; that set exists because pushOps appended it. Example: with queue [A, B], a
     * failed save of A leaves [B] after calling B.merge(A). data is not rebuilt, since it already
     * holds these edits.
     */
    private void finishSave(String serverJson, OperationSet opsSaved, boolean success){
        synchronized (lock){
            ListIterator<OperationSet> iterator = this.ops.listIterator(this.ops.indexOf(opsSaved));
            iterator.next();
            iterator.remove();
            if (success) {
                state.applyServerJson(serverJson);
                state.applyOps(opsSaved);
            } else {
                iterator.next().merge(opsSaved);
            }
        }
    }

    /**
     * Throws IllegalStateException through checkKeyExists when the key is absent; a present value
     * that is not a number yields null, which getInt and getDouble turn into 0.
     */
    Number getNumber(String key) {
        synchronized (lock) {
            checkKeyExists(key);
            Object object = data.get(key);
            if (object instanceof java.lang.Number)
                return (Number) object;
            else return null;
        }

    }

    /**
     * Applies the operation to data at once, so reads see it before any save. It then merges the
     * operation with any earlier one on the same key in the newest set, so a save sends one
     * combined operation per key.
     */
    void applyFieldOp(String key, Operation operation) {
        synchronized (lock) {
            Object oldValue = data.get(key);
            Object newValue = operation.apply(oldValue, key);
            if (newValue != null) {
                data.put(key, newValue);
            } else {
                data.remove(key);
            }
            Operation oldOperation = latestOps().get(key);
            Operation newOperation = operation.mergeWith(oldOperation);
            latestOps().put(key, newOperation);
        }
    }

    /**
     * Null values are refused; remove is the way to clear a key.
     */
    void putChecked(String key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("key may not be null.");
        }
        if (value == null) {
            throw new IllegalArgumentException("value may not be null.");
        }
        if (!ObjectEncoder.isEncodable(value)) {
            throw new IllegalArgumentException("invalid type for value: " + value.getClass().toString());
        }
        applyFieldOp(key, new SetOperation(value));
    }

    private void checkKeyExists(String key) {
        if (!containsKey(key)) {
            throw new IllegalStateException("RalranoObject has no data for '" + key + "'.");
        }
    }

    private OperationSet latestOps() {
        synchronized (lock) {
            return ops.getLast();
        }
    }

    /**
     * Sets are replayed oldest first, since each later operation works on the result of the
     * earlier ones.
     */
    private void rebuildData() {
        synchronized (lock) {
            data.clear();
            for (String key: state.data.keySet()) {
                data.put(key, state.data.get(key));
            }
            for (OperationSet ops: ops) {
                applyOps(ops, data);
            }
        }
    }

    public static RalranoQuery getQuery(String className) {
        return new RalranoQuery(className);
    }

    public void add(String key, Object object) {
        addAll(key, Collections.singletonList(object));
    }

    public void addAll(String key, Collection<?> objects) {
        applyFieldOp(key, new AddOperation(objects));
    }

    public void addAllUnique(String key, Collection<?> objects) {
        applyFieldOp(key, new AddUniqueOp(objects));
    }

    public void addUnique(String key, Object object) {
        addAllUnique(key, Collections.singletonList(object));
    }

    /**
     * Only the newest set counts, so an object whose edits are all in flight reports no pending
     * ops.
     */
    boolean hasPendingOps() {
        synchronized (lock) {
            return latestOps().size() > 0;
        }
    }

    public boolean containsKey(String key) {
        synchronized (lock) {
            return data.containsKey(key);
        }
    }

    /**
     * Throws IllegalStateException before any request when there is no current user. It asks the
     * server to delete by class name and objectId, and leaves the local data and state untouched.
     */
    public void deleteInBackground(RalranoCallBack<Void> callback){
        if (RalranoUser.getCurrentUser() == null)
            throw new IllegalStateException(
                    "A logged-in user is necessary for using database features."
            );
        Call objectCall = ObjectStorageClient.getApi().Delete(getClassName(), getObjectId());
        objectCall.enqueue(RestUtil.<Void>toRetrofitCallback(callback));
    }

    /**
     * Returns null for an absent key, while the typed getters throw IllegalStateException.
     */
    public Object get(String key) {
        synchronized (lock) {
            return data.get(key);
        }
    }

    public RalranoACL getACL(){
        return (RalranoACL)get("ACL");
    }

    /**
     * A present value that is not a Boolean reads as false.
     */
    public boolean getBoolean(String key) {
        synchronized (lock) {
            checkKeyExists(key);
            Object object = data.get(key);
            if (object instanceof Boolean)
                return (Boolean) object;
            else return false;
        }
    }

    public String getClassName() {
        return className;
    }

    public String getCreatedAt(){
        return state.createdAt;
    }

    public double getDouble(String key) {
        Number number = getNumber(key);
        if (number == null) {
            return 0;
        }
        return number.doubleValue();
    }

    public int getInt(String key) {
        Number number = getNumber(key);
        if (number == null) {
            return 0;
        }
        return number.intValue();
    }

    public <T> List<T> getList(String key) {
        synchronized (lock) {
            checkKeyExists(key);
            Object object = data.get(key);
            if (object instanceof List)
                return (List<T>) object;
            else return null;
        }
    }

    public <V> Map<String, V> getMap(String key) {
        synchronized (lock) {
            checkKeyExists(key);
            Object object = data.get(key);
            if (object instanceof Map)
                return (Map<String, V>) object;
            else return null;
        }
    }

    public String getObjectId(){
        return state.objectId;
    }

    public String getString(String key) {
        synchronized (lock) {
            checkKeyExists(key);
            Object object = data.get(key);
            if (object instanceof String)
                return (String) object;
            else return null;
        }
    }

    /**
     * An object that was never updated reports its creation time.
     */
    public String getUpdatedAt(){
        if(state.updatedAt != null)
            return state.updatedAt;
        else
            return state.createdAt;
    }

    public void increment(String key){
        increment(key, 1);
    }

    public void increment(String key, Number amount){
        this.applyFieldOp(key, new IncrementOp(amount));
    }

    public boolean isDirty(){
        return this.hasPendingOps();
    }

    public boolean isDirty(String key) {
        synchronized (lock) {
            return this.latestOps().containsKey(key);
        }
    }

    public void put(String key, Object object){
        this.putChecked(key, object);
    }

    /**
     * A key that is absent or holds null records no delete operation.
     */
    public void remove(String key) {
        synchronized (lock) {
            if (this.get(key) != null) {
                applyFieldOp(key, DeleteOperation.getInstance());
            }
        }
    }

    public void removeAll(String key, Collection<?> objects) {
        this.applyFieldOp(key, new RemoveAllOp(objects));
    }

    /**
     * Clears only the newest set; the sets of saves in flight stay queued and are replayed by
     * rebuildData.
     */
    public void revert() {
        synchronized (lock) {
            if (isDirty()) {
                latestOps().clear();
                rebuildData();
            }
        }
    }

    public void revert(String key) {
        synchronized (lock) {
            if (isDirty(key)) {
                latestOps().remove(key);
                rebuildData();
            }
        }
    }

    /**
     * Requires a current user. The pending set is split off with pushOps before the request. Every
     * failure path calls finishSave with success false before the callback, so the unsaved edits
     * rejoin the queue. callback may be null.
     */
    public void saveInBackground(final RalranoCallBack<Void> callback){
        if (RalranoUser.getCurrentUser() == null)
            throw new IllegalStateException(
                    "A logged-in user is necessary for using database features."
            );
        final OperationSet pending = pushOps();
        Callback<ResponseBody> objectCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    finishSave(null, pending, false);
                    if (callback != null) {
                        callback.onResponse(RestUtil.<Void, ResponseBody>parseErrorResponse(response));
                    }
                    return;
                }
                try {
                    // finishSave takes lock again, which the reentrant monitor allows.
                    synchronized (lock) {
                        String result = response.body().string();
                        finishSave(result, pending, true);
                    }
                    if (callback != null) {
                        callback.onResponse(RalranoResponse.<Void>success(response.code(), null));
                    }
                } catch (IOException e) {
                    finishSave(null, pending, false);
                    if (callback != null) {
                        callback.onResponse(RestUtil.<Void>fromThrowable(e));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finishSave(null, pending, false);
                if (callback != null) {
                    callback.onResponse(RestUtil.<Void>fromThrowable(t));
                }
            }
        };
        Map<String, Object> objectRequest = encodeOps(pending);
        Call operationCall;
        // With no objectId yet the object is inserted; otherwise it is updated by id.
        if(getObjectId() == null)
            operationCall = ObjectStorageClient.getApi().Insert(getClassName(), objectRequest);
        else
            operationCall = ObjectStorageClient.getApi().Update(
                    getClassName(),
                    getObjectId(),
                    objectRequest
            );
        operationCall.enqueue(objectCallback);
    }

    public void setACL(RalranoACL acl) {
        // Stored under "ACL", which ObjectState.fromJson turns back into a RalranoACL.
        put("ACL", acl);
    }

    @Override
    public String toString() {
        // Shows the working data, pending edits included.
        return String.format(
                Locale.US, "[className=%s, objectId=%s, createdAt=%s, updatedAt=%s, data=%s]",
                getClassName(), getObjectId(), getCreatedAt(), getUpdatedAt(), ObjectEncoder.INSTANCE.encode(data)
        );
    }
}
