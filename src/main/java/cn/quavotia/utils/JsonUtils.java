/*
 * One shared Gson instance serves every parse; parse maps the whole text onto ResponseData, and
 * malformed JSON raises Gson's JsonSyntaxException.
 */
package cn.quavotia.utils;

import cn.quavotia.model.ResponseData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

    /** Dates in the server's answers read as "yyyy-MM-dd HH:mm:ss". */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static ResponseData parse(String json) {
        return GSON.fromJson(json, ResponseData.class);
    }
}
