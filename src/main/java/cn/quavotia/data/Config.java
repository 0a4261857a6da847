/*
 * Process-wide settings for server addresses and ad identifiers, held in one shared instance whose
 * fields start from the Default constants. The static init methods overwrite a field only when the
 * incoming value is non-empty, so a partial source leaves earlier values in place. URLs built
 * before those methods run use the defaults. The URL builders append paths directly to a base
 * address, so each base must end with a slash. getDataServer switches to the VIP address whenever
 * Data.vip is set.
 */
package cn.quavotia.data;

import cn.quavotia.model.QuavotiaAd;
import cn.quavotia.model.QuavotiaServer;
import cn.quavotia.utils.StringUtils;

import com.brinotia.learning.data.Data;

public class Config {

    public static final String APP_NAME = "learning";
    public static final String COMMON_API = "http://www.lessonsite.example/";
    public static final String CONFIG_SERVER = "http://config.studyhub.example/" + APP_NAME + "/";

    public static QuavotiaAd exit ,banner ,main;

    public static int showAd = 0;


    /**
     * Ad channel identifiers; Default.AD_CHANNEL takes one of these.
     */
    public interface Channel{

        String GDT = "gdt";
        String BAIDU = "baidu";
    }

    /**
     * Starting values copied into the instance fields. Each base URL ends with a slash because the
     * builders concatenate paths onto it.
     */
    public interface Default {

        String VIP_SERVER = "http://vip.studyhub.example/";
        String IMAGE_SERVER = "http://data.studyhub.example/image/";        // image
        String DATA_SERVER = "http://download.studyhub.example/";           // app data
        String BISHUN_SERVER = "http://download.studyhub.example/bishun/";  // 笔顺

        String API_SERVER = "http://data.studyhub.example/";
        String AD_APPID = "YOUR_AD_APP_ID";
        String AD_SPACE = "YOUR_AD_SPACE_ID";
        String AD_VIDEO = "YOUR_VIDEO_AD_ID";
        String AD_CHANNEL = Channel.BAIDU;

    }

    public static void initDefaultAd(){
        initAd(Default.AD_APPID,Default.AD_SPACE,Default.AD_CHANNEL);
    }

    /**
     * Empty arguments are skipped rather than cleared, so initAd(id, "", "") changes only the app
     * id.
     */
    public static void initAd(String appId,String space,String channel){
        Config config = getInstance();
        if (!StringUtils.isEmpty(appId)){
            config.setAdAppId(appId);
        }
        if (!StringUtils.isEmpty(space)){
            config.setAdSpace(space);
        }
        if (!StringUtils.isEmpty(channel)){
            config.setAdChannel(channel);
        }
    }

    /**
     * Follows the same skip rule as initAd, for the video app id and the video ad id.
     */
    public static void initVideo(String appId,String space){
        Config config = getInstance();
        if (!StringUtils.isEmpty(appId)){
            config.setVideoAppId(appId);
        }
        if (!StringUtils.isEmpty(space)){
            config.setVideoAdId(space);
        }
    }

    /**
     * A null server object changes nothing. Otherwise each non-empty address replaces the matching
     * field, and the API server goes into courseApi.
     */
    public static void initServer(QuavotiaServer config){
        Config c = getInstance();
        if (config == null){
            return;
        }

        if (!StringUtils.isEmpty(config.getApiServer())){
            c.setCourseApi(config.getApiServer());
        }

        if (!StringUtils.isEmpty(config.getDataServer())) {
            c.setDataServer(config.getDataServer());
        }
        if (!StringUtils.isEmpty(config.getImageServer())){
            c.setImageServer(config.getImageServer());
        }
        if (!StringUtils.isEmpty(config.getVipServer())){
            c.setVipServer(config.getVipServer());
        }


    }

    private static Config instance = new Config();
    private String courseApi = Default.API_SERVER;
    private String dataServer = Default.DATA_SERVER;
    private String vipServer = Default.VIP_SERVER;
    private String imageServer = Default.IMAGE_SERVER;
    private String adAppId = Default.AD_APPID;
    private String adSpace = Default.AD_SPACE;
    private String adChannel = Default.AD_CHANNEL;
    /**
     * The video app id starts from the same default as the ad app id until initVideo replaces it.
     */
    private String videoAppId = Default.AD_APPID;
    private String videoAdId = Default.AD_VIDEO;

    public void setVideoAppId(String videoAppId) {
        this.videoAppId = videoAppId;
    }

    public void setVideoAdId(String videoAdId) {
        this.videoAdId = videoAdId;
    }

    /**
     * 声音连接
     */
    public String getAudioFile(long wordId){

        // For id 42 this gives courseApi followed by course/42.mp3.
        return courseApi + "course/" + wordId + ".mp3";
    }
    /**
     * 图片
     */
    public String getThumb(long wordId){
        // Image files are named C plus the id, so id 42 gives C42.jpg under the image server.
        return imageServer +"C" + wordId+".jpg";
    }
    /**
     * 在线讲解
     */
    public String getCourseUrl(long wordId){
        // Built on courseApi, so initServer's API address changes this page as well as the audio
        // links.
        return courseApi + "learning/course/show/" + wordId;
    }

    public static Config getInstance(){
        if (instance == null){
            instance = new Config();
        }
        return instance;
    }

    public String getDataServer() {
        // Data.vip is read on every call, so the result follows the current flag. setDataServer
        // changes only the non-VIP address.
        if (Data.vip){
            return vipServer;
        }
        return dataServer;
    }

    public void setDataServer(String dataServer) {
        this.dataServer = dataServer;
    }

    public String getImageServer() {
        return imageServer;
    }

    public void setImageServer(String imageServer) {
        this.imageServer = imageServer;
    }

    public String getCourseApi() {
        return courseApi;
    }

    public void setCourseApi(String courseApi) {
        this.courseApi = courseApi;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getAdSpace() {
        return adSpace;
    }

    public void setAdSpace(String adSpace) {
        this.adSpace = adSpace;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public String getVipServer() {
        return vipServer;
    }

    public void setVipServer(String vipServer) {
        this.vipServer = vipServer;
    }

    public String getVideoAppId() {
        return videoAppId;
    }

    public String getVideoAdId() {
        return videoAdId;
    }

    public String getCommonApi(){
        // COMMON_API and APP_NAME are constants that no init method replaces. The result is that
        // base, then the app name, then a trailing slash.
        return COMMON_API + APP_NAME + "/";
    }
}
