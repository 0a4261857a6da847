package com.brinotia.learning;

/**
 * Holds the app's custom permission name as a string constant.
 */
public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.brinotia.learning.openadsdk.permission.TT_PANGOLIN";
  }
}
