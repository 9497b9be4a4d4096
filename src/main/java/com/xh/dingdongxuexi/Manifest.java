/*
 * Holds the app's custom permission name used for JPush messages.
 */
package com.xh.dingdongxuexi;

public final class Manifest {
    
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.xh.dingdongxuexi.permission.JPUSH_MESSAGE";
    }
}
