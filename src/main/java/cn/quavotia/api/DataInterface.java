/*
 * Declares the data server's calls for Retrofit: a category list read from a named file and the
 * fetch of a course's favourite data.
 */
package cn.quavotia.api;

import cn.quavotia.model.data.CourseType;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The data server: category lists and course favourites.
 */
public interface DataInterface {

    /**
     * The file name replaces {file} as an encoded path segment.
     */
    @GET("{file}")
    Call<List<CourseType>> getCourseTypes(@Path("file") String file);

    /**
     * Returns the raw body, which the caller must read and close itself.
     */
    @GET("course/fav")
    Call<ResponseBody> getCoursesFav(@Query("id") int id);
}
