package com.brinotia.learning;

/**
 * Shared constants: game-mode codes, favourite flags, and relative folder names for local image,
 * voice and effort files.
 */
public class Config {
    //模式
    public interface GameMode {
        public static final int ALL = 0;//全部题方式
        public static final int TEXT = 1;//默写题
        public static final int IMAGE = 2;//看图选词题
    }

    public static final int FAV_NORMAL = 0;
    public static final int FAV_FAVORITE = 1;

    public static final String PATH_LOCAL_IMAGE = "image/";
    public static final String PATH_LOCAL_VOICE = "voice/";
    public static final String PATH_LOCAL_EFFORT = "effort/";

}
