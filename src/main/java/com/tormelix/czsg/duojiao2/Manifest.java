package com.tormelix.czsg.duojiao2;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.tormelix.czsg.duojiao2.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.tormelix.czsg.duojiao2.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.tormelix.czsg.duojiao2.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.tormelix.czsg.duojiao2.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.tormelix.czsg.duojiao2.permission.PUSH_WRITE_PROVIDER";
        /**
         * Unlike the other constants, this names a platform permission rather than one under this
         * package's own prefix.
         */
        public static final String WRITE_MEDIA_STORAGE = "android.permission.WRITE_MEDIA_STORAGE";
    }
}
