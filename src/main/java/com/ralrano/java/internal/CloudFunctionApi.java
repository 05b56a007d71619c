/*
 * Declares one Retrofit POST that calls a named function under a cloud instance, with the content
 * type and authorization supplied by the caller and the raw response body returned.
 */
package com.ralrano.java.internal;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit client interface for invoking cloud functions
 *
 */
interface CloudFunctionApi {

    @POST("{cloud_instance_id}/{function_name}")
    Call<ResponseBody> invokeFunction(@Header("Content-Type") String contentType,
                                      @Header("Authorization") String token,
                                      @Path("cloud_instance_id") String cloudInstanceId,
                                      @Path("function_name") String functionName,
                                      @Body RequestBody body);
}
