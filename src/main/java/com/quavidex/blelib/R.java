package com.quavidex.blelib;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f070016;
        public static final int communicationfail = 0x7f07001a;
        public static final int communicationsuccess = 0x7f07001b;
        public static final int connect_idle = 0x7f07001c;
        public static final int connect_timeout = 0x7f07001d;
        public static final int connected = 0x7f07001e;
        public static final int connecting = 0x7f070020;
        public static final int disconnect_timeout = 0x7f070022;
        public static final int disconnected = 0x7f070023;
        public static final int disconnecting = 0x7f070024;
        public static final int discoveryfail = 0x7f070025;
        public static final int discoverying = 0x7f070026;
        public static final int discoverysuccess = 0x7f070027;
        public static final int hello_world = 0x7f070029;
        public static final int other = 0x7f07002f;
    }
}
