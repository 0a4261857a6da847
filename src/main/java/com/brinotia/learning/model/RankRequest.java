/*
 * Both values are set only in the constructor and have no getters; they exist to be serialized.
 */
package com.brinotia.learning.model;

/**
 * The body of a rank-server task call: who did it and the coins it earns.
 */
public class RankRequest {
    private String userId;
    private int like;

    public RankRequest(String userId, int like) {
        this.userId = userId;
        this.like = like;
    }
}
