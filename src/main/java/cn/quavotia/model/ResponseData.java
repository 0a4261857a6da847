/*
 * The data part stays an untyped Gson JsonElement, so each caller decodes it into the type its
 * call expects. Only the getters are shown, with no setters.
 */
package cn.quavotia.model;

import com.google.gson.JsonElement;

/** The points server's answer: a status (200 is success), a message and the data. */
public class ResponseData {
    private int status;
    private String message;
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
