/*
 * Retrofit GET whose URL and headers are supplied per call, adding the "package" query parameter
 * and returning the raw body.
 */
package com.evtedor.shahreghese.connections;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {

    @GET
    Call<ResponseBody> getAdInfo(@Url String url, @HeaderMap Map<String, String> headers,
                                 @Query("package") String package_name);

}
