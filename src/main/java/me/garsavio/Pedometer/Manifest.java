/*
 * Permission name strings for the package: the MIPUSH_RECEIVE permission plus two Android storage
 * permissions, available as constants.
 */
package me.garsavio.Pedometer;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "me.garsavio.Pedometer.permission.MIPUSH_RECEIVE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String WRITE_MEDIA_STORAGE = "android.permission.WRITE_MEDIA_STORAGE";
  }
}
