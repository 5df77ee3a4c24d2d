/*
 * Declares the backend's REST endpoints for Retrofit. Each method returns an unexecuted Call that
 * callers run with enqueue. The paths have no leading slash, so they resolve under
 * BaseClient.baseUrl(), and BaseClient's interceptor adds the Authorization header whenever a
 * token exists. Methods typed Call<ResponseBody> leave the payload unparsed, and callers read the
 * JSON message field of errors themselves.
 */
package com.taltenex.atom.network;

import com.taltenex.atom.model.BranchResponse;
import com.taltenex.atom.model.ResultResponse;
import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.account.StripeResponse;
import com.taltenex.atom.model.account.WebPayResponse;
import com.taltenex.atom.model.classe.ClasseResponse;
import com.taltenex.atom.model.classe.FitnessClassResponse;
import com.taltenex.atom.model.mylessons.MyLessonsResponse;
import com.taltenex.atom.model.news.NewsResponse;
import com.taltenex.atom.model.notificationv2.NotificationV2;
import com.taltenex.atom.model.plan.NutritionPlan;
import com.taltenex.atom.model.product.ProductResponse;
import com.taltenex.atom.model.productmembership.MembershipResponse;
import com.taltenex.atom.model.productsitem.ProductItemResponse;
import com.taltenex.atom.model.record.RecordResponse;
import com.taltenex.atom.model.routine.RoutineResponse;
import com.taltenex.atom.model.scheduler.Scheduler;
import com.taltenex.atom.model.score.ScoreResponse;
import com.taltenex.atom.model.scorev2.ScoreV2Response;
import com.taltenex.atom.model.wod.WorkoutResponse;
import com.taltenex.atom.model.wod.workout.WorkRecordResponse;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The app's REST backend. */
public interface ApiService {

    @GET("profile")
    Call<Account> getProfile();

    @GET("branches")
    Call<BranchResponse> getBranch();

    @GET("fitness_classes")
    Call<ClasseResponse> getClassesList(@Query("date") String date, @Query("branch_id") String branch);

    /**
     * The id is URL-encoded into the path, so "12" gives fitness_classes/12. A null id makes
     * Retrofit throw before anything is sent.
     */
    @GET("fitness_classes/{id}")
    Call<FitnessClassResponse> fitnessClassDetails(@Path("id") String id);

    /**
     * Booked and past classes share MyLessonsResponse and differ only in path.
     */
    @GET("my_classes")
    Call<MyLessonsResponse> fetchMyLessons();

    @GET("my_classes/history")
    Call<MyLessonsResponse> getHistoryClass();

    @POST("fitness_classes/cancel")
    Call<ResponseBody> cancelMyLesson(@Body RequestBody body);

    @POST("fitness_classes/{id}/confirm")
    Call<ResponseBody> updateClass(@Path("id") String id);

    @POST("fitness_classes/inscription")
    Call<ResponseBody> inscription(@Body RequestBody body);

    @POST("fitness_classes/waiting_list")
    Call<ResponseBody> fitnessWaitingList(@Body RequestBody body);

    /**
     * Writes to the same profile resource that getProfile reads.
     */
    @PUT("profile")
    Call<ResponseBody> updateSizes(@Body RequestBody body);

    @PUT("profile/company")
    Call<ResponseBody> updateSchema(@Body RequestBody body);

    /**
     * Pending and paid payments share ProductResponse and differ only in path.
     */
    @GET("payments/pending")
    Call<ProductResponse> getProduct();

    @GET("payments/paid")
    Call<ProductResponse> getAlreadyPayment();

    @GET("products")
    Call<ProductItemResponse> getProductItem();

    /**
     * company is a path segment, so a null value makes Retrofit throw before sending.
     */
    @GET("companies/{company}/memberships")
    Call<MembershipResponse> getMembership(@Path("company") String company);

    @POST("memberships/purchase")
    Call<ResponseBody> savePaymentMemberships(@Body RequestBody body);

    @POST("products/purchase")
    Call<ResponseBody> savePaymentItem(@Body RequestBody body);

    /**
     * Unlike the other purchase calls, webpay and stripe parse their answers into typed responses.
     */
    @POST("payments/webpay")
    Call<WebPayResponse> webPay(@Body RequestBody body);

    @POST("payments/stripe")
    Call<StripeResponse> stripe(@Body RequestBody body);

    @POST("payments")
    Call<ResponseBody> savePayment(@Body RequestBody body);

    @POST("check_ins")
    Call<ResponseBody> checkin(@Body RequestBody body);

    @POST("routine_results")
    Call<ResultResponse> saveResult(@Body RequestBody body);

    @POST("workout_results")
    Call<ResponseBody> saveManualResult(@Body RequestBody body);

    @GET("news")
    Call<NewsResponse> getNews();

    /**
     * The JSON is a top-level array, hence a List rather than a wrapper type.
     */
    @GET("scores")
    Call<List<ScoreResponse>> getScores();

    @GET("workouts/{id}/results")
    Call<ScoreV2Response> fetchWorkoutScore(@Path("id") String idWorkout);

    @GET("workouts")
    Call<WorkoutResponse> fethWorkouts();

    @GET("routines")
    Call<RoutineResponse> getRoutines();

    @GET("routine_records")
    Call<RecordResponse> fetchRecord();

    @GET("workout_records")
    Call<WorkRecordResponse> fetchRecordWorkout();

    /**
     * Returned raw, so the caller parses the progress JSON itself.
     */
    @GET("health_progress")
    Call<ResponseBody> fetchDynamicProgress();

    /**
     * Has no body or parameter; only the headers set by BaseClient go with it.
     */
    @POST("coach/help")
    Call<ResponseBody> pushHelp();

    @GET("notifications")
    Call<NotificationV2> getNotifications();

    @POST("notifications/seen")
    Call<ResponseBody> setNotification(@Body RequestBody body);

    /**
     * For example, "general" gives nutrition_plan?type=general, and a null type omits the
     * parameter.
     */
    @GET("nutrition_plan")
    Call<NutritionPlan> getNutritionPlan(@Query("type") String type);

    @POST("band_sync")
    Call<ResponseBody> syncBand(@Body RequestBody body);

    /**
     * The sessions arrive as a top-level array. className is sent as class_name, as
     * SchedulerModel.requestSchedulers does.
     */
    @GET("schedulers")
    Call<List<Scheduler>> getSchedulers(@Query("class_name") String className);

    @POST("schedulers/inscription")
    Call<ResponseBody> schedulerInscription(@Body RequestBody body);

    /**
     * Still passes through BaseClient's interceptor, which adds Authorization only when a current
     * token exists.
     */
    @POST("signup")
    Call<ResponseBody> signup(@Body RequestBody body);

    @POST("feedback")
    Call<ResponseBody> sendFeedback(@Body RequestBody body);
}
