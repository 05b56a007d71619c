/*
 * Declares the Retrofit endpoints for object-storage records: insert, query, read by id, update
 * and delete within a named table. Retrofit fills the {table} and {objectId} segments from the
 * arguments. Query also appends params to the URL. Every call except Delete returns the raw
 * ResponseBody for the caller to parse.
 */
package com.ralrano.java.internal;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ObjectStorageApiDefinition {

    @POST("classes/{table}")
    Call<ResponseBody> Insert(@Path("table") String table, @Body Map<String, Object> objectFields);

    @POST("classes/query/{table}")
    Call<ResponseBody> Query(@Path("table") String table, @Body Map<String, Object> body, @QueryMap Map<String, String> params);

    @GET("classes/{table}/{objectId}")
    Call<ResponseBody> GetById(@Path("table") String table, @Path("objectId") String objectId);

    @PUT("classes/{table}/{objectId}")
    Call<ResponseBody> Update(@Path("table") String table, @Path("objectId") String objectId, @Body Map<String, Object> objectFields);

    @DELETE("classes/{table}/{objectId}")
    Call<Void> Delete(@Path("table") String table, @Path("objectId") String objectId);
}
