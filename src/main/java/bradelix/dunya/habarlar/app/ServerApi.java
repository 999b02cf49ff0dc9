/*
 * Declares the server's HTTP endpoints as a Retrofit interface, which Controller.getApi turns into
 * a live client. Every path is resolved against the base URL there. Responses are read by the Gson
 * converter into the response classes. Most calls send the CODE value as a "code" form field. List
 * endpoints take an offset, and each content kind (publications, cars, parts) has matching filter,
 * create, remove and views calls.
 */
package bradelix.dunya.habarlar.app;

import bradelix.dunya.habarlar.response.CarsResponse;
import bradelix.dunya.habarlar.response.ChatResponse;
import bradelix.dunya.habarlar.response.FilterResponse;
import bradelix.dunya.habarlar.response.LoginResponse;
import bradelix.dunya.habarlar.response.MainResponse;
import bradelix.dunya.habarlar.response.PartsResponse;
import bradelix.dunya.habarlar.response.PostResponse;
import bradelix.dunya.habarlar.response.PostsResponse;
import bradelix.dunya.habarlar.response.ProductResponse;
import bradelix.dunya.habarlar.response.ProductsResponse;
import bradelix.dunya.habarlar.response.ProfilePublicationResponse;
import bradelix.dunya.habarlar.response.PublicationsResponse;
import bradelix.dunya.habarlar.response.QuizResponse;
import bradelix.dunya.habarlar.response.ShopResponse;
import bradelix.dunya.habarlar.response.ShopsResponse;
import bradelix.dunya.habarlar.response.StandardResponse;
import bradelix.dunya.habarlar.response.ViewsResponse;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ServerApi {

    @POST("post/load")
    @FormUrlEncoded
    Call<MainResponse> postLoad(@Field("code") String code, @Field("offset") int offset);

    @GET("posts")
    Call<PostsResponse> posts(@Query("offset") int offset);

    @GET("banners")
    Call<MainResponse> banners();

    @POST("main")
    @FormUrlEncoded
    Call<MainResponse> main(@Field("code") String code);

    /**
     * Login and registration send the same three fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("code") String code,
                              @Field("phone") String phone,
                              @Field("name") String name);

    @FormUrlEncoded
    @POST("registration")
    Call<LoginResponse> registration(@Field("code") String code,
                                     @Field("phone") String phone,
                                     @Field("name") String name);

    @FormUrlEncoded
    @POST("phonecheck")
    Call<StandardResponse> phonecheck(@Field("code") String code,
                                      @Field("phone") String phone);

    @FormUrlEncoded
    @POST("usercheck")
    Call<StandardResponse> usercheck(@Field("code") String code,
                                     @Field("phone") String phone,
                                     @Field("name") String name);

    /**
     * The post id and like flag go together in one request. Its meaning on the server is not shown
     * here.
     */
    @POST("post")
    @FormUrlEncoded
    Call<PostResponse> post(@Field("postid") int id,
                            @Field("like") int like,
                            @Field("code") String code);

    /**
     * This and addCommentQuiz hit the same path. The only difference is whether the target id is
     * sent as "postid" or "quizid".
     */
    @POST("addcomment")
    @FormUrlEncoded
    Call<StandardResponse> addCommentPost(
            @Field("text") String text,
            @Field("role") int role,
            @Field("userid") int userid,
            @Field("postid") int postid,
            @Field("type") int type,
            @Field("code") String code
    );

    @POST("quiz")
    @FormUrlEncoded
    Call<QuizResponse> quiz(@Field("code") String code,
                            @Field("userid") int userid,
                            @Field("quizid") int quizid);

    @POST("addcomment")
    @FormUrlEncoded
    Call<StandardResponse> addCommentQuiz(
            @Field("text") String text,
            @Field("role") int role,
            @Field("userid") int userid,
            @Field("quizid") int quizid,
            @Field("type") int type,
            @Field("code") String code
    );

    @POST("view")
    @FormUrlEncoded
    Call<StandardResponse> view(@Field("code") String code,
                                @Field("id") int id);

    @POST("vote")
    @FormUrlEncoded
    Call<QuizResponse> vote(@Field("code") String code,
                            @Field("userid") int userid,
                            @Field("optionid") int optionid,
                            @Field("quizid") int quizid);

    /**
     * This overload sends no offset field, so the server decides the starting point. The next
     * overload sends one for paging.
     */
    @POST("publications")
    @FormUrlEncoded
    Call<PublicationsResponse> publications(@Field("code") String code,
                                            @Field("type") int type,
                                            @Field("category") int category);

    @POST("publications")
    @FormUrlEncoded
    Call<PublicationsResponse> publications(@Field("code") String code,
                                            @Field("type") int type,
                                            @Field("category") int category,
                                            @Field("offset") int offset);

    /**
     * Every map entry becomes a form field. Retrofit rejects a null value in a field map with an
     * exception, so callers must leave out unset filters instead of mapping them to null.
     */
    @POST("publications/filter")
    @FormUrlEncoded
    Call<FilterResponse> pubFilter(@FieldMap HashMap<String, String> map);

    /**
     * Each PartMap entry becomes a text part named by its key. Each element of photos is added
     * as-is, as built by Controller.partGenerate.
     */
    @Multipart
    @POST("publications/create")
    Call<StandardResponse> pubCreate(@PartMap HashMap<String, RequestBody> map,
                                     @Part List<MultipartBody.Part> photos);

    @POST("user/publications")
    @FormUrlEncoded
    Call<ProfilePublicationResponse> profilePublication(@Field("code") String code,
                                                        @Field("userid") int userid);


    @POST("publications/views")
    @FormUrlEncoded
    Call<ViewsResponse> pubViews(@Field("code") String code,
                                 @Field("id") int id);

    @POST("publications/remove")
    @FormUrlEncoded
    Call<StandardResponse> pubRemove(@Field("code") String code,
                                     @Field("id") int id);

    /**
     * The wholesale flag is an int query parameter, not a boolean.
     */
    @GET("shops")
    Call<ShopsResponse> shops(@Query("wholesale") int wholesale);

    @POST("shop")
    @FormUrlEncoded
    Call<ShopResponse> shop(@Field("shopid") int shopid,
                            @Field("code") String code);

    /**
     * Unlike the other list calls, products takes both an offset and a page size.
     */
    @POST("shop/products")
    @FormUrlEncoded
    Call<ProductsResponse> products(@Field("shopid") int shopid,
                                    @Field("code") String code,
                                    @Field("offset") int offset,
                                    @Field("limit") int limit);

    @POST("product")
    @FormUrlEncoded
    Call<ProductResponse> product(@Field("productid") int id,
                                  @Field("like") int like,
                                  @Field("code") String code);

    @POST("product/like")
    @FormUrlEncoded
    Call<StandardResponse> productLike(@Field("code") String code,
                                       @Field("id") int id);

    @POST("chat")
    @FormUrlEncoded
    Call<ChatResponse> chat(@Field("code") String code,
                            @Field("userid") int userid);

    @FormUrlEncoded
    @POST("messageadd")
    Call<StandardResponse> messageAdd(@Field("code") String code,
                                      @Field("chatid") int chatid,
                                      @Field("text") String text,
                                      @Field("role") int role);

    /**
     * searchProducts and searchProducts2 take identical parameters and differ only in path.
     */
    @GET("products/search")
    Call<FilterResponse> searchProducts(
            @Query("word") String word,
            @Query("category") int category,
            @Query("wholesale") int wholesale
    );

    @GET("products/searches")
    Call<FilterResponse> searchProducts2(
            @Query("word") String word,
            @Query("category") int category,
            @Query("wholesale") int wholesale
    );

    /**
     * The type string fills the path, so "cars" posts to cars/search. The value is URL-encoded by
     * default, so a slash inside it does not add a path level.
     */
    @FormUrlEncoded
    @POST("{type}/search")
    Call<FilterResponse> search(
            @Path("type") String type,
            @Field("word") String word
    );

    /**
     * As with publications, the overload without offset leaves paging to the server.
     */
    @POST("cars")
    @FormUrlEncoded
    Call<CarsResponse> cars(@Field("code") String code);

    @POST("cars")
    @FormUrlEncoded
    Call<CarsResponse> cars(@Field("code") String code, @Field("offset") int offset);

    /**
     * Same field-map rules as pubFilter apply.
     */
    @POST("cars/filter")
    @FormUrlEncoded
    Call<FilterResponse> carsFilter(@FieldMap HashMap<String, String> map);

    /**
     * Same multipart layout as pubCreate, with images as the file parts.
     */
    @Multipart
    @POST("cars/create")
    Call<StandardResponse> carCreate(@PartMap HashMap<String, RequestBody> map,
                                     @Part List<MultipartBody.Part> images);

    @POST("cars/remove")
    @FormUrlEncoded
    Call<StandardResponse> carRemove(@Field("code") String code,
                                     @Field("id") int id);

    @POST("cars/views")
    @FormUrlEncoded
    Call<ViewsResponse> carsView(@Field("code") String code,
                                 @Field("id") int id);

    /**
     * A generic like by id, separate from productLike, which has its own path.
     */
    @POST("like")
    @FormUrlEncoded
    Call<StandardResponse> like(@Field("code") String code,
                                @Field("id") int id);


    /**
     * Parts mirror the cars endpoints: a list with an optional offset, then filter, create, remove
     * and views.
     */
    @POST("parts")
    @FormUrlEncoded
    Call<PartsResponse> parts(@Field("code") String code);

    @POST("parts")
    @FormUrlEncoded
    Call<PartsResponse> parts(@Field("code") String code, @Field("offset") int offset);

    @POST("parts/filter")
    @FormUrlEncoded
    Call<FilterResponse> partsFilter(@FieldMap HashMap<String, String> map);

    /**
     * Built in the same way as carCreate.
     */
    @Multipart
    @POST("parts/create")
    Call<StandardResponse> partCreate(@PartMap HashMap<String, RequestBody> map,
                                      @Part List<MultipartBody.Part> images);

    @POST("parts/remove")
    @FormUrlEncoded
    Call<StandardResponse> partRemove(@Field("code") String code,
                                      @Field("id") int id);

    /**
     * Returns the same ViewsResponse type as the publication and car views calls.
     */
    @POST("parts/views")
    @FormUrlEncoded
    Call<ViewsResponse> partsView(@Field("code") String code,
                                  @Field("id") int id);

}
