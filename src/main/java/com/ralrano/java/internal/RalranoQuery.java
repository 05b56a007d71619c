package com.ralrano.java.internal;

import com.ralrano.java.HttpStatusCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RalranoQuery {

    /**
     * Suppose we want to retrieve objects of class MyClass where mNum is equal to 17. The
     * general pattern for constructing this query is:
     *
     * <pre>
     * RalranoQuery query = RalranoQuery.getQuery("MyClass");
     * query.whereEqualTo("mNum", 17);
     * query.findInBackground(new RalranoCallBack&lt;List&lt;RalranoObject>>() {
     *     public void onResponse(RalranoResponse&lt;List&lt;RalranoObject>> response) {
     *         if (response.isSuccessful()) {
     *             List&lt;RalranoObject> objects = response.body();
     *         }
     *     }
     * });
     * </pre>
     * <p/>
     * <p/>
     * You can also do more sophisticated queries. To find objects where the value of mNum is less
     * than 22, do:
     * <p/>
     * <pre>
     * RalranoQuery query = RalranoQuery.getQuery("MyClass");
     * query.whereLessThan("mNum", 22);
     * query.findInBackground(new RalranoCallBack&lt;List&lt;RalranoObject>>() {
     *     public void onResponse(RalranoResponse&lt;List&lt;RalranoObject>> response) {
     *         if (response.isSuccessful()) {
     *             List&lt;RalranoObject> objects = response.body();
     *         }
     *     }
     * });
     * </pre>
     * <p/>
     * You can add several subqueries together with OR operator:
     * <p/>
     * <pre>
     * RalranoQuery lessThanQuery = RalranoQuery.getQuery("MyClass");
     * lessThanQuery.whereLessThan("mNum", 18);
     * RalranoQuery moreThanQuery = RalranoQuery.getQuery("MyClass");
     * moreThanQuery.whereGreaterThan("mNum", 21);
     * List&lt;RalranoQuery> query = new ArrayList&lt;RalranoQuery>();
     * query.add(lessThanQuery);
     * query.add(moreThanQuery);
     * RalranoQuery orQuery = RalranoQuery.or(query);
     * orQuery.findInBackground(new RalranoCallBack&lt;List&lt;RalranoObject>>() {
     *     public void onResponse(RalranoResponse&lt;List&lt;RalranoObject>> response) {
     *         if (response.isSuccessful()) {
     *             List&lt;RalranoObject> objects = response.body();
     *         }
     *     }
     * });
     * </pre>
     * <p/>
     * <p>Add sorting as below:</p>
     *
     * <pre>
     * RalranoQuery lessThanQuery = RalranoQuery.getQuery("MyClass");
     * lessThanQuery.whereLessThan("mNum", 18);
     * lessThanQuery.orderByAscending("mNum");
     * lessThanQuery.findInBackground(new RalranoCallBack&lt;List&lt;RalranoObject>>() {
     *     public void onResponse(RalranoResponse&lt;List&lt;RalranoObject>> response) {
     *         if (response.isSuccessful()) {
     *             List&lt;RalranoObject> objects = response.body();
     *         }
     *     }
     * });
     * </pre>
     * <p/>
     * You can sort in descending order by calling orderByDescending or addDescendingOrder.
     */

    private final QueryParams.QueryParamsBuilder queryBuilder;

    /**
     * The builder is kept as given, not copied, so any later change made through this query also
     * changes that builder.
     */
    RalranoQuery(QueryParams.QueryParamsBuilder builder) {
        this.queryBuilder = builder;
    }

    /**
     * Copies the other query's state, so later calls on either query do not add keys, includes,
     * orders or paging to the other. The where entries themselves are carried over as they are.
     */
    public RalranoQuery(RalranoQuery previous) {
        this(new QueryParams.QueryParamsBuilder(previous.getBuilder()));
    }

    /**
     * Get a query for all entries in the class
     *
     * @param className class name who entries
     */
    public RalranoQuery(String className) {
        this(new QueryParams.QueryParamsBuilder(className));
    }

    /**
     * Returns an empty query for entries in ralrano's class identified
     * by given <code>className</code>.
     * <p/>
     * You can then used <code>whereXXX</code> methods on the resulting query to add more
     * specific conditions.
     *
     * @param className Class name
     * @return An empty query for the speicifc className
     */
    public static RalranoQuery getQuery(String className) {
        return new RalranoQuery(className);
    }

    /**
     * Constructs a query, that is result of executing the given queries individually and OR their
     * results together. The queries must all be on the same class, and there must be
     * at least one query.
     *
     * @param queries The list of queries to or together.
     * @return The query that is the or of each query in <code>queries</code>.
     */
    public static RalranoQuery or(List<RalranoQuery> queries) {
        // This check runs before any sub-query is read. The builder-level or() repeats it for
        // callers that reach it directly.
        if (queries.isEmpty()) {
            throw new IllegalArgumentException("Can't take an or of an empty list of queries");
        }
        List<QueryParams.QueryParamsBuilder> filteredQueries = new ArrayList<>();
        for (RalranoQuery query : queries) {
            filteredQueries.add(query.getBuilder());
        }
        // The OR query holds each sub-query's own where map, so conditions added to a sub-query
        // after this call still take part in the OR.
        return new RalranoQuery(QueryParams.QueryParamsBuilder.or(filteredQueries));
    }

    QueryParams.QueryParamsBuilder getBuilder() {
        return this.queryBuilder;
    }

    /**
     * Appends to the sort order. orderByAscending and orderByDescending instead replace every
     * order set so far.
     */
    public RalranoQuery addAscendingOrder(String fieldName) {
        queryBuilder.addAscendingOrder(fieldName);
        return this;
    }

    public RalranoQuery addDescendingOrder(String fieldName) {
        queryBuilder.addDescendingOrder(fieldName);
        return this;
    }

    /**
     * Counts the {@link RalranoObject}s that match this query on the Ralrano. This sets the
     * limit of this query to 0 and turns on counting.
     *
     * @param callback the callback to be called after receiving raw response from server.
     */
    public void countInBackground(final RalranoCallBack<Integer> callback) {
        // Thrown at the call site, not delivered through the callback.
        if (RalranoUser.getCurrentUser() == null)
            throw new IllegalStateException("A logged-in user is necessary for using database features.");
        // The limit of 0 and the count flag stay on this query's builder. A later findInBackground
        // on the same query therefore also counts, and it cannot be used as a sub-query of or().
        final QueryParams queryParams = queryBuilder.setLimit(0).setCount(true).build();
        // Skip and sample go out exactly as toParams() produced them; none of the adjustments made
        // in findInBackground apply here.
        ObjectStorageClient
                .getApi()
                .Query(getClassName(), queryParams.getWhere(), queryParams.toParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            int count;
                            try {
                                JsonElement jsonResponse = RalranoClient.getGson().fromJson(response.body().string(), JsonElement.class);
                                // The count is read from the "count" member of the response JSON.
                                // Only an IOException is turned into an error response here.
                                count = jsonResponse.getAsJsonObject().get("count").getAsInt();
                            } catch (IOException ioException) {
                                callback.onResponse(RestUtil.fromThrowable(ioException));
                                return;
                            }
                            // The code is always reported as 200. This callback is called
                            // directly, while find results go through RestUtil.deliverResponse.
                            callback.onResponse(RalranoResponse.success(count));
                            return;
                        }
                        callback.onResponse(RestUtil.parseErrorResponse(response));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        callback.onResponse(RestUtil.fromThrowable(throwable));
                    }
                });
    }

    /**
     * Retrieve a list of {@link RalranoObject}s who matched this query from the
     * Ralrano. It's possible that there are more results matching the query than this method has
     * returned; use setLimit and setSkip for paging.
     *
     * @param callback the callback to be called after receiving raw response from server.
     */
    public void findInBackground(final RalranoCallBack<List<RalranoObject>> callback) {
        // Thrown at the call site, not delivered through the callback. getInBackground relies on
        // this check.
        if (RalranoUser.getCurrentUser() == null)
            throw new IllegalStateException("A logged-in user is necessary for using database features.");
        QueryParams queryParams = queryBuilder.build();
        // toParams() returns a new map, so the removals below leave the query itself unchanged.
        // Example: limit 50, skip 20 and count give limit=1 and count=1, with no skip.
        Map<String, String> params = queryParams.toParams();
        // sample drops count and skip; count forces a limit of 1 and drops skip
        if (params.containsKey("sample")) {
            params.remove("count");
            params.remove("skip");
        } else if (params.containsKey("count")) {
            params.put("limit", "1");
            params.remove("skip");
        }
        executeQuery(queryParams, params, callback);
    }

    private void executeQuery(final RalranoQuery.QueryParams queryParams, final Map<String, String> params, final RalranoCallBack<List<RalranoObject>> callback) {
        ObjectStorageClient
                .getApi()
                .Query(getClassName(), queryParams.getWhere(), params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        RalranoResponse<List<RalranoObject>> ralranoResponse;
                        if (response.isSuccessful()) {
                            JsonElement jsonResponse;
                            try {
                                jsonResponse = RalranoClient.getGson().fromJson(response.body().string(), JsonElement.class);
                            } catch (IOException ioException) {
                                RestUtil.deliverResponse(callback, RestUtil.fromThrowable(ioException));
                                return;
                            }

                            // Every element of "results" becomes an object of this query's class.
                            // An empty array gives an empty, successful list.
                            JsonArray results = jsonResponse.getAsJsonObject().getAsJsonArray("results");
                            List<RalranoObject> entries = new ArrayList<>();
                            for (JsonElement resultJson : results) {
                                entries.add(RalranoObject.fromJsonObject(resultJson.getAsJsonObject(), RalranoQuery.this.getClassName()));
                            }
                            // Unlike countInBackground, the status code here is taken from the raw
                            // response instead of being fixed at 200.
                            ralranoResponse = RalranoResponse.success(response.code(), entries);
                        } else
                            ralranoResponse = RestUtil.parseErrorResponse(response);
                        RestUtil.deliverResponse(callback, ralranoResponse);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        RestUtil.deliverResponse(callback, RestUtil.fromThrowable(throwable));
                    }
                });
    }

    /**
     * @return the className of the object we should be querying over
     */
    public String getClassName() {
        return queryBuilder.getClassName();
    }

    /**
     * Retrieves an instance of a {@link RalranoObject} from the Ralrano based on the
     * <code>objectId</code>.
     * <p/>
     * Only the selected keys and includes of this query are applied; its other conditions
     * are ignored.
     * <p/>
     * <b>Note: </b> if no result returned from server, an error response with the
     * NotFound code is delivered.
     *
     * @param objectId The id of the object that you wish to return.
     * @param callback Your callback object.
     */
    public void getInBackground(String objectId, final RalranoCallBack<RalranoObject> callback) {
        // A fresh query on the same class is built, so this query's conditions, order, skip and
        // sample are never sent.
        RalranoQuery ralranoQuery = new RalranoQuery(getClassName());
        ralranoQuery.setLimit(1);
        // "_id" is the field matched against objectId.
        ralranoQuery.whereEqualTo("_id", objectId);
        if (getBuilder().selectedKeys != null)
            ralranoQuery.selectKeys(getBuilder().selectedKeys);
        for (String key : getBuilder().include)
            ralranoQuery.include(key);
        ralranoQuery
                .findInBackground(new RalranoCallBack<List<RalranoObject>>() {
                    @Override
                    public void onResponse(RalranoResponse<List<RalranoObject>> response) {
                        RalranoResponse<RalranoObject> resultResponse;
                        if (response.isSuccessful()) {
                            // An empty result is reported as a NotFound error, not as a success
                            // with a null body. With a limit of 1, the first element is the only
                            // possible match.
                            if (response.body().size() == 0) {
                                resultResponse = RalranoResponse.error(HttpStatusCode.NotFound.code(), "Record with this id not found.");
                                RestUtil.deliverResponse(callback, resultResponse);
                                return;
                            }
                            resultResponse = RalranoResponse.transform(response,
                                    new RalranoResponse.ConvertResponseBody<List<RalranoObject>, RalranoObject>() {
                                        RalranoObject getFirst(List<RalranoObject> list) {
                                            return list.get(0);
                                        }

                                        @Override
                                        public RalranoObject convert(List<RalranoObject> raw) {
                                            return getFirst(raw);
                                        }
                                    });
                        } else
                            resultResponse = RalranoResponse.error(response);
                        RestUtil.deliverResponse(callback, resultResponse);
                    }
                });
    }

    /**
     * @return the limit on the number of objects to return
     */
    public int getLimit() {
        return queryBuilder.getLimit();
    }

    /**
     * @return the sample number set for the query
     */
    public int getSample() {
        return queryBuilder.getSample();
    }

    /**
     * @return the number of objects to skip before returning any
     */
    public int getSkip() {
        return queryBuilder.getSkip();
    }

    public RalranoQuery include(String fieldName) {
        this.queryBuilder.include(fieldName);
        return this;
    }

    /**
     * Replaces the whole order list with this field. Use addAscendingOrder to add further sort
     * keys.
     */
    public RalranoQuery orderByAscending(String fieldName) {
        queryBuilder.orderByAscending(fieldName);
        return this;
    }

    public RalranoQuery orderByDescending(String fieldName) {
        queryBuilder.orderByDescending(fieldName);
        return this;
    }

    public RalranoQuery selectKeys(Collection<String> keys) {
        queryBuilder.selectKeys(keys);
        return this;
    }

    /**
     * A negative limit leaves the limit out of the request. 0 is sent as "0", and values above
     * 1000 are sent as 1000.
     */
    public RalranoQuery setLimit(int newLimit) {
        queryBuilder.setLimit(newLimit);
        return this;
    }

    /**
     * Only values above 0 are sent, and they are capped at 1000. Example: 5000 is sent as "1000".
     */
    public RalranoQuery setSample(int newSample) {
        queryBuilder.setSample(newSample);
        return this;
    }

    /**
     * Only values above 0 are sent.
     */
    public RalranoQuery setSkip(int newSkip) {
        queryBuilder.setSkip(newSkip);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key's value to be contained in the
     * provided list of values.
     *
     * @param key    The key to check.
     * @param values The values that will match.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereContainedIn(String key,
                                          Collection<?> values) {
        // The values are stored as an unmodifiable view, not a copy, so later changes to the
        // caller's collection show up in the query.
        queryBuilder.whereCollectionCondition(key, "$in", values);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key's string value to contain
     * a particular substring. <b>This may be slow for large datasets and not be used indeed.</b>
     *
     * @param key    The key to be constrained.
     * @param substr The substring that the value must contain. The substring is used 'as-is',
     *               thus no user entered input should be directly passed in this parameter.
     *               Use {@link #whereMatches(String, String, String)} for regular expressions.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereContains(String key, String substr) {
        // Pattern.quote wraps the text in \Q...\E so it is literal in Java regex syntax. Example:
        // "a.b" becomes "\Qa.b\E".
        final String quotedSubstr = Pattern.quote(substr);
        whereMatches(key, quotedSubstr);
        return this;
    }

    /**
     * Add a constraint to the query that requires the specified array key to contain an
     * array value containing all of the elements listed.
     *
     * @param key    The key to check.
     * @param values The values that will match.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereContainsAll(String key, Collection<?> values) {
        queryBuilder.whereCollectionCondition(key, "$all", values);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key not to exist.
     *
     * @param key The key that must not exist.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereDoesNotExist(String key) {
        // Shares the "$exists" slot with whereExists, so whichever of the two is called last on a
        // key wins.
        queryBuilder.whereCondition(key, "$exists", false);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key's string value to end with
     * a particular substring. <b>This may be slow for large datasets and not be used indeed.</b>
     *
     * @param key    The key to be constrained.
     * @param suffix The substring that the value must contain. The substring is used 'as-is',
     *               thus no user entered input should be directly passed in this parameter.
     *               Use {@link #whereMatches(String, String, String)} for regular expressions.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereEndsWith(String key, String suffix) {
        String quotedSuffix = Pattern.quote(suffix);
        // Example: ".com" becomes "\Q.com\E$".
        String regexString = quotedSuffix + "$";
        whereMatches(key, regexString);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular <strong>field's</strong>
     * value to be equal to the provided value.
     *
     * @param key   The key to check.
     * @param value The value to match.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereEqualTo(String key, Object value) {
        // Replaces whatever the key held, including a Condition built by the comparison methods. A
        // later comparison on the same key replaces this equality value in turn.
        queryBuilder.putWhere(key, value);
        return this;
    }

    public RalranoQuery whereExists(String key) {
        queryBuilder.whereCondition(key, "$exists", true);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key's value to be greater than
     * the provided value.
     *
     * @param key   The key to be constrained.
     * @param value The value that provides a lower bound.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereGreaterThan(String key, Object value) {
        queryBuilder.whereCondition(key, "$gt", value);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key's value to be greater than or
     * equal to the provided value.
     *
     * @param key   The key to be constrained.
     * @param value The value that provides an lower bound.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereGreaterThanOrEqualTo(String key, Object value) {
        queryBuilder.whereCondition(key, "$gte", value);
        return this;
    }


    /**
     * Add a constraint to the query that requires a particular key's value to be less than
     * the provided value.
     *
     * @param key   The key to be constrained.
     * @param value The value that must be compared to the key's value.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereLessThan(String key, Object value) {
        queryBuilder.whereCondition(key, "$lt", value);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key's value to be less than or
     * equal to the provided value.
     *
     * @param key   The key to be constrained.
     * @param value The value that must be compared to the key's value.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereLessThanOrEqualTo(String key, Object value) {
        queryBuilder.whereCondition(key, "$lte", value);
        return this;
    }

    /**
     * Add a regular expression constraint for finding string values that match the provided
     * regular expression. <b>This may be slow for large datasets.</b>
     *
     * @param key   The key that the string to match is stored in.
     * @param regex The regular expression pattern to match. The Perl syntax is supported.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereMatches(String key, String regex) {
        // A second regex on the same key overwrites "$regex". For example, whereStartsWith
        // followed by whereEndsWith on one key keeps only the suffix test.
        queryBuilder.whereCondition(key, "$regex", regex);
        return this;
    }

    /**
     * Add a regular expression constraint for finding string values that match the provided
     * regular expression. <b>This may be slow for large datasets.</b>
     *
     * @param key       The key that the string to match is stored in.
     * @param regex     The regular expression pattern to match. The Perl syntax is supported.
     * @param modifiers The regular expression options; not sent when empty.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereMatches(String key, String regex, String modifiers) {
        queryBuilder.whereCondition(key, "$regex", regex);
        // An empty string adds nothing, and any "$options" already stored for this key stays in
        // place.
        if (modifiers.length() != 0) {
            queryBuilder.whereCondition(key, "$options", modifiers);
        }
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key's value to not be contained in the
     * provided list of values.
     *
     * @param key    The key to check.
     * @param values The values that will not match.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereNotContainedIn(String key, Collection<?> values) {
        queryBuilder.whereCollectionCondition(key, "$nin", values);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key's value to be not equal to the
     * provided value.
     *
     * @param key   The key to check.
     * @param value The value that must not be equalled.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereNotEqualTo(String key, Object value) {
        queryBuilder.whereCondition(key, "$ne", value);
        return this;
    }

    /**
     * Add a constraint to the query that requires a particular key's string value to start with
     * a particular substring. <b>This may be slow for large datasets and not be used indeed.</b>
     *
     * @param key    The key to be constrained.
     * @param prefix The substring that the value must contain. The substring is used 'as-is',
     *               thus no user entered input should be directly passed in this parameter.
     *               Use {@link #whereMatches(String, String, String)} for regular expressions.
     * @return Returns the query so you can chain this call.
     */
    public RalranoQuery whereStartsWith(String key, String prefix) {
        final String quotedPrefix = Pattern.quote(prefix);
        String regexString = "^" + quotedPrefix;
        whereMatches(key, regexString);
        return this;
    }

    /**
     * An immutable snapshot of a builder. include, selectedKeys and order are copied, but only the
     * top level of where is copied; Condition maps and the "$or" list are shared with the builder.
     */
    static class QueryParams {
        private final String className;

        public Where getWhere() {
            return where;
        }

        private final RalranoQuery.Where where;

        private final Set<String> include;

        private final Set<String> selectedKeys;

        private final int limit;

        private final int skip;

        private final int sample;
        private final boolean count;

        private final List<String> order;

        private QueryParams(QueryParamsBuilder queryParamsBuilder) {
            this.className = queryParamsBuilder.className;
            this.where = new RalranoQuery.Where(queryParamsBuilder.where);
            this.include = Collections.unmodifiableSet(new HashSet<>(queryParamsBuilder.include));
            // A null selectedKeys means no "keys" parameter is sent. An empty set still sends one.
            this.selectedKeys = queryParamsBuilder.selectedKeys != null ?
                    Collections.unmodifiableSet(new HashSet<>(queryParamsBuilder.selectedKeys)) :
                    null;
            this.limit = queryParamsBuilder.limit;
            this.skip = queryParamsBuilder.skip;
            this.sample = queryParamsBuilder.sample;
            this.count = queryParamsBuilder.count;
            this.order = Collections.unmodifiableList(new ArrayList<>(queryParamsBuilder.order));
        }

        /**
         * Builds a new map on every call, so callers may edit the result freely.
         */
        public Map<String, String> toParams() {
            final Map<String, String> params = new HashMap<>();
            if (!order.isEmpty()) {
                params.put("order", JoinUtil.join(",", order));
            }
            if (selectedKeys != null) {
                params.put("keys", JoinUtil.join(",", selectedKeys));
            }
            if (!include.isEmpty()) {
                params.put("include", JoinUtil.join(",", include));
            }
            // The default of -1 omits the limit. Example: a limit of 2500 is sent as "1000".
            if (limit >= 0) {
                params.put("limit", Integer.toString(Math.min(limit, 1000)));
            }
            if (skip > 0) {
                params.put("skip", Integer.toString(skip));
            }
            if (sample > 0) {
                params.put("sample", Integer.toString(Math.min(sample, 1000)));
            }
            if (count) {
                params.put("count", "1");
            }
            return params;
        }

        @Override
        public String toString() {
            return String.format(
                    Locale.US,
                    "[className=%s, where=%s, include=%s, selectedKeys=%s, limit=%s, skip=%s, order=%s]",
                    className,
                    where,
                    include,
                    selectedKeys,
                    limit,
                    skip,
                    order);
        }

        static class QueryParamsBuilder {
            private final RalranoQuery.Where where = new RalranoQuery.Where();

            private final Set<String> include = new HashSet<>();
            private final String className;
            /**
             * -1 means no limit is sent. or() accepts only sub-queries still holding this value.
             */
            private int limit = -1;
            private int skip = 0;
            private int sample = 0;
            private boolean count = false;
            /**
             * Stays null until selectKeys is first called, and no "keys" parameter is sent while
             * it is null.
             */
            private Set<String> selectedKeys;
            /**
             * Entries are field names, with a leading "-" for descending. Example: ["a", "-b"] is
             * sent as "a,-b".
             */
            private List<String> order = new ArrayList<>();

            public QueryParamsBuilder(QueryParamsBuilder previous) {
                className = previous.className;
                where.putAll(previous.where);
                include.addAll(previous.include);
                selectedKeys = previous.selectedKeys != null ? new HashSet<>(previous.selectedKeys) : null;
                limit = previous.limit;
                skip = previous.skip;
                sample = previous.sample;
                count = previous.count;
                order.addAll(previous.order);
            }

            public QueryParamsBuilder(String className) {
                this.className = className;
            }

            /**
             * Every sub-query must be on one class and may carry only where conditions. Any
             * paging, order, include, key selection or count is rejected. The result holds nothing
             * but an "$or" entry.
             */
            public static QueryParamsBuilder or(List<QueryParamsBuilder> queries) {
                if (queries.isEmpty()) {
                    throw new IllegalArgumentException("Can't take an or of an empty list of queries");
                }
                String className = null;
                List<RalranoQuery.Where> wheres = new ArrayList<>();
                for (QueryParamsBuilder query : queries) {
                    // className is null only on the first pass, so the first sub-query fixes the
                    // class that the rest must match.
                    if (className != null && !query.className.equals(className)) {
                        throw new IllegalArgumentException(
                                "All of the queries in an or query must be on the same class ");
                    }
                    // Even a limit of 0 is rejected. Only the default of -1 passes.
                    if (query.limit >= 0) {
                        throw new IllegalArgumentException(
                                "Cannot have limits in sub queries of an 'OR' query");
                    }
                    if (query.skip > 0) {
                        throw new IllegalArgumentException(
                                "Cannot have skips in sub queries of an 'OR' query");
                    }
                    if (query.sample > 0) {
                        throw new IllegalArgumentException(
                                "Cannot have samples in sub queries of an 'OR' query");
                    }
                    if (!query.order.isEmpty()) {
                        throw new IllegalArgumentException(
                                "Cannot have an order in sub queries of an 'OR' query");
                    }
                    if (!query.include.isEmpty()) {
                        throw new IllegalArgumentException(
                                "Cannot have an include in sub queries of an 'OR' query");
                    }
                    if (query.selectedKeys != null) {
                        throw new IllegalArgumentException(
                                "Cannot have an selectKeys in sub queries of an 'OR' query");
                    }
                    if (query.count) {
                        throw new IllegalArgumentException("Cannot have count in sub queries of an 'OR' query");
                    }
                    className = query.className;
                    wheres.add(query.where);
                }
                return new RalranoQuery.QueryParams.QueryParamsBuilder(className).putOr(wheres);
            }

            /**
             * Merges into an existing Condition for the key, so comparisons on one field combine.
             * Example: whereGreaterThan("n", 1) then whereLessThan("n", 9) gives {"n": {"$gt": 1,
             * "$lt": 9}}. A plain equality value under the key is discarded.
             */
            private QueryParamsBuilder putCondition(String key, String condition, Object value) {
                RalranoQuery.Condition previousCondition = null;
                if (where.containsKey(key)
                        && where.get(key) instanceof RalranoQuery.Condition) {
                    previousCondition = (RalranoQuery.Condition) where.get(key);
                }
                if (previousCondition == null) {
                    previousCondition = new RalranoQuery.Condition();
                }
                // A repeated operator on the same key overwrites its earlier value.
                previousCondition.put(condition, value);
                where.put(key, previousCondition);
                return this;
            }

            private QueryParamsBuilder putOr(List<RalranoQuery.Where> queries) {
                where.put("$or", queries);
                return this;
            }

            /**
             * Clears all earlier sort keys before adding this one.
             */
            private QueryParamsBuilder setOrder(String key) {
                order.clear();
                order.add(key);
                return this;
            }

            private QueryParamsBuilder appendOrder(String key) {
                order.add(key);
                return this;
            }

            public QueryParamsBuilder setLimit(int limit) {
                this.limit = limit;
                return this;
            }

            public QueryParamsBuilder orderByAscending(String key) {
                setOrder(key);
                return this;
            }

            public QueryParamsBuilder putWhere(String key, Object value) {
                where.put(key, value);
                return this;
            }

            public QueryParamsBuilder whereCollectionCondition(String key, String conditionKey, Collection<?> collectionValue) {
                return putCondition(key, conditionKey, Collections.unmodifiableCollection(collectionValue));
            }

            public QueryParamsBuilder whereCondition(String key, String conditionKey, Object value) {
                return putCondition(key, conditionKey, value);
            }

            /**
             * Keys add up across calls. Even an empty collection turns selection on, which makes
             * "keys" present in the request.
             */
            public QueryParamsBuilder selectKeys(Collection<String> selectedKeys) {
                if (this.selectedKeys == null) {
                    this.selectedKeys = new HashSet<>();
                }
                this.selectedKeys.addAll(selectedKeys);
                return this;
            }

            QueryParamsBuilder setCount(boolean count) {
                this.count = count;
                return this;
            }

            public String getClassName() {
                return className;
            }

            public int getLimit() {
                return limit;
            }

            public QueryParamsBuilder setSkip(int skip) {
                this.skip = skip;
                return this;
            }

            public QueryParamsBuilder addAscendingOrder(String fieldName) {
                appendOrder(fieldName);
                return this;
            }

            public int getSkip() {
                return skip;
            }

            public QueryParamsBuilder orderByDescending(String fieldName) {
                // The "-" prefix marks descending order. Example: "mNum" becomes "-mNum".
                setOrder(String.format("-%s", fieldName));
                return this;
            }

            public QueryParamsBuilder setSample(int sample) {
                this.sample = sample;
                return this;
            }

            public int getSample() {
                return sample;
            }

            public QueryParamsBuilder addDescendingOrder(String fieldName) {
                appendOrder(String.format("-%s", fieldName));
                return this;
            }

            public RalranoQuery.QueryParams build() {
                return new RalranoQuery.QueryParams(this);
            }

            public QueryParamsBuilder include(String fieldName) {
                include.add(fieldName);
                return this;
            }
        }
    }

    /**
     * A separate type from Condition so that putCondition can use instanceof to tell operator maps
     * apart from equality values.
     */
    static class Where extends HashMap<String, Object> {
        public Where() {
            super();
        }

        public Where(Map<? extends String, ?> map) {
            super(map);
        }
    }

    /**
     * Holds operator-to-value pairs for one key, such as "$gt" or "$regex".
     */
    static class Condition extends HashMap<String, Object> {
    }
}
