/*
 * Path pieces under external storage; ICON_DIR is obrolio/apps/, and an app id is appended to it.
 */
package com.obrolio.anim;

public class ExtraKeys {
    public static final String SD_ROOT_DIR = "obrolio/";
    public static final String ANIM_DIR = "anim";
    public static final String IMAGE_SUFFIX = ".png";
    public static final String ICON_DIR = SD_ROOT_DIR + "apps/";
}
