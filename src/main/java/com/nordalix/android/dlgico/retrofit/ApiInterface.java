/*
 * Declares the Retrofit call that fetches dashboard data, sending the user id and a numeric device
 * id as query parameters.
 */
package com.nordalix.android.dlgico.retrofit;

import com.nordalix.android.dlgico.model.DashboardModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("dashboard_v4.php?")
    Call<DashboardModel> getDashboard(@Query(value = "user_id") String id,
                                      @Query(value = "device_id") long deviceId);

}
