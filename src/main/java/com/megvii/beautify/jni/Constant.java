/*
 * Holds native library base names and a pattern that turns a base name into a library path.
 */
package com.megvii.beautify.jni;

class Constant {
    interface So {

        String NAME_MEGVII_BEAUTIFY = "MegviiBeautify-jni";
        String NAME_MGBEAUTY = "MGBeauty";
        String NAME_MEGFACE_MEGLIVE = "megface_meglive";
        String NAME_MEGVII_FACEPP = "MegviiFacepp-0.5.2";

        /**
         * With String.format, "MGBeauty" becomes "/lib/libMGBeauty.so".
         */
        String SYSTEM_SO_PATH_FORMAT = "/lib/lib%s.so";

    }

}
