/*
 * Four address strings, one for each server role, each with a getter and no setter; nothing here
 * checks for null or empty.
 */
package cn.quavotia.model;

/**
 * Server addresses sent by the config server; an empty one keeps the current address.
 */
public class QuavotiaServer {
    private String apiServer;
    private String dataServer;
    private String imageServer;
    private String vipServer;

    public String getApiServer() { return apiServer; }
    public String getDataServer() { return dataServer; }
    public String getImageServer() { return imageServer; }
    public String getVipServer() { return vipServer; }
}
