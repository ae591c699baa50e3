package com.ralmelor.user;

public final class Manifest {
    /**
     * Every permission name is prefixed with the com.ralmelor.user package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.ralmelor.user.permission.C2D_MESSAGE";
        public static final String MESSAGE="com.ralmelor.user.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.ralmelor.user.permission.MIPUSH_RECEIVE";
    }
}
