package api;

import java.util.List;

import entity.ApiResult;
import model.Category;
import model.HomeContent;
import model.Pack;
import model.PackApi;
import model.Summary;
import model.UserItem;
import model.UserProfile;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's REST API. Pages count from 0; a page past the end is an empty list.
 */
public interface ApiService {

    // Wallpapers

    @GET("categories")
    Call<List<Category>> getCategories();

    @GET("home")
    Call<HomeContent> getHomeContent();

    @GET("wallpapers")
    Call<List<Pack>> getPacks(@Query("order") String order, @Query("page") Integer page);

    @GET("packs/wallpapers")
    Call<List<Pack>> getPackItems(@Query("page") Integer page, @Query("pack") Integer pack);

    @GET("categories/wallpapers")
    Call<List<Pack>> getCategoryWallpapers(@Query("page") Integer page, @Query("category") Integer category);

    // Counters of a wallpaper or a sticker pack: each returns the new count.

    @POST("count/download/{id}")
    Call<Integer> addDownload(@Path("id") Integer id);

    @POST("count/view/{id}")
    Call<Integer> addView(@Path("id") Integer id);

    @POST("count/share/{id}")
    Call<Integer> addShare(@Path("id") Integer id);

    @POST("count/apply/{id}")
    Call<Integer> addApply(@Path("id") Integer id);

    @POST("count/save/{id}")
    Call<Integer> addSave(@Path("id") Integer id);

    // Sticker packs

    @GET("stickers/search")
    Call<List<PackApi>> searchStickerPacks(@Query("page") Integer page, @Query("query") String query);

    @GET("stickers/{id}")
    Call<PackApi> getPack(@Path("id") Integer id);

    @GET("rates")
    Call<ApiResult> getRates(@Query("user") String user, @Query("pack") Integer pack);

    @FormUrlEncoded
    @POST("rates")
    Call<ApiResult> addRate(@Field("user") String user, @Field("pack") Integer pack, @Field("value") float value);

    // Users and follows: user is the followed user, follower the signed-in one, key its token.

    @GET("follow/check")
    Call<ApiResult> checkFollowing(@Query("user") Integer user, @Query("follower") Integer follower);

    @FormUrlEncoded
    @POST("follow")
    Call<ApiResult> follow(@Field("user") Integer user, @Field("follower") Integer follower, @Field("key") String key);

    @FormUrlEncoded
    @POST("follow/toggle")
    Call<UserProfile> toggleFollow(@Field("user") Integer user, @Field("follower") Integer follower, @Field("key") String key);

    @GET("summary")
    Call<List<Summary>> fetchSummary();

    @GET("users/{id}")
    Call<UserProfile> fetchProfile(@Path("id") Integer user, @Query("viewer") Integer viewer);

    @GET("users/{id}/followers")
    Call<List<UserItem>> fetchFollowers(@Path("id") Integer user);

    @GET("users/{id}/followings")
    Call<List<UserItem>> fetchFollowings(@Path("id") Integer user);

    @GET("users/{id}/packs")
    Call<List<PackApi>> getUserPacks(@Path("id") Integer user, @Query("page") Integer page);

    /**
     * Finds the user by email (the password must match) or creates one; values give id, token,
     * name and image.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ApiResult> login(@Field("email") String email, @Field("password") String password, @Field("name") String name);

    /**
     * Renames the user; key must be the user's token.
     */
    @FormUrlEncoded
    @POST("users/{id}/edit")
    Call<ApiResult> editProfile(@Path("id") Integer id, @Field("key") String key, @Field("name") String name);

    @FormUrlEncoded
    @POST("support")
    Call<ApiResult> sendSupport(@Field("message") String message);

    /**
     * The ADMIN_* settings as values (name = the AppConfig key).
     */
    @GET("settings")
    Call<ApiResult> getSettings();
}
