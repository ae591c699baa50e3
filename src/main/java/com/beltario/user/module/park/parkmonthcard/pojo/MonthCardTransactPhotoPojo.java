/*
 * One cell in a month card photo list: either a chosen photo, held as a bitmap and its file path,
 * or the add-photo placeholder when isAddPhotoIcon is true. All three fields can be set freely.
 */
package com.beltario.user.module.park.parkmonthcard.pojo;

import android.graphics.Bitmap;

/**
 * 月卡办理的一张照片，或（isAddPhotoIcon）添加照片的图标
 */
public class MonthCardTransactPhotoPojo {
    private boolean isAddPhotoIcon;
    private Bitmap bitmap;
    private String photoPath;

    public boolean isAddPhotoIcon() {
        return isAddPhotoIcon;
    }

    public void setAddPhotoIcon(boolean addPhotoIcon) {
        isAddPhotoIcon = addPhotoIcon;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
