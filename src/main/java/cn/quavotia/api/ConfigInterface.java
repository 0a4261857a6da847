/*
 * Declares the config server's VIP calls for Retrofit: the VIP product, a WeChat prepay order and
 * the VIP check. Every call is a GET whose arguments become query parameters.
 */
package cn.quavotia.api;

import cn.quavotia.model.PrepayResponse;
import cn.quavotia.model.Product;
import cn.quavotia.model.config.BaseOrder;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The config server's VIP calls. */
public interface ConfigInterface {

    /**
     * Relative to the Retrofit base URL that the caller configures.
     */
    @GET("vip/product")
    Call<Product> getVipProduct();

    /** A signed WeChat prepay order for the product. */
    @GET("weixin/prepay")
    Call<PrepayResponse> prepayWechat(@Query("body") String body, @Query("ip") String ip,
                                      @Query("price") float price, @Query("id") String id,
                                      @Query("uniqueId") String uniqueId, @Query("unionId") String unionId);

    /** The paid VIP orders of this device or user; any one means VIP. */
    @GET("vip/check")
    Call<List<BaseOrder>> checkVip(@Query("uniqueId") String uniqueId, @Query("unionId") String unionId);
}
