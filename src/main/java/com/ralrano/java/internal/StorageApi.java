/*
 * Retrofit endpoints for the file storage service: multipart upload returning the saved URLs,
 * batch rename returning the new paths, and batch delete. Each takes the authorization token as a
 * header argument.
 */
package com.ralrano.java.internal;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface StorageApi {

    @Multipart
    @POST("files")
    Call<StorageClient.UploadResponse> uploadFiles(@Header("Authorization") String token,
                                                   @Part List<MultipartBody.Part> multipartBodyParts);

    @POST("files/rename")
    Call<StorageClient.PathsRequest> renameFiles(@Header("Authorization") String token, @Body StorageClient.RenameRequest request);

    @POST("files/delete")
    Call<Void> deleteFiles(@Header("Authorization") String token, @Body StorageClient.DeleteRequest request);

}
