/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.melbelio.doctor;

@SuppressWarnings("unused")
public final class Manifest {
    public final static class permission {
        public static final String MIPUSH_RECEIVE = "com.melbelio.doctor.permission.MIPUSH_RECEIVE";
    }
}
