/*
 * String codes for the kind of an extra data item: text, a single photo or several photos.
 */
package com.beltario.user.module.park.parkmonthcard.constant;

public class ParkCardExtraDataType {
    public static final String TYPE_TEXT = "1";
    public static final String TYPE_SINGLE_PHOTO = "2";
    public static final String TYPE_MULTIPLE_PHOTOS = "3";
}
