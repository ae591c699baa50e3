/*
 * Call-screen helpers: one looks up a SIP user name in the device contacts to fill in its display
 * name and photo, and the other sets up the shared title-bar layout used by the call and chat
 * screens.
 */
package com.beltario.linphone;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.ralmelor.user.R;

import org.linphone.core.LinphoneAddress;

/**
 * 通话工具
 */
public class LinphoneUtils {

    /**
     * 按sip账号在通讯录中查找联系人，找到时设置显示名并返回头像地址
     */
    public static Uri findUriPictureOfContactAndSetDisplayName(LinphoneAddress address, ContentResolver resolver) {
        Cursor cursor = null;
        try {
            // The SIP user name is looked up as a phone number, and only the first matching
            // contact is used.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address.getUserName()));
            cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                address.setDisplayName(cursor.getString(0));
                String photo = cursor.getString(1);
                // The display name is set even when the contact has no photo, in which case null
                // is returned.
                return photo == null ? null : Uri.parse(photo);
            }
        } catch (Exception e) {
            // Any failure, including a missing contacts permission, is printed and ends in a null
            // result.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 设置带标题栏（返回、标题）的页面
     */
    public static void setTitleContentView(final Activity activity, CharSequence title) {
        // The layout must be set first, because the title and back views are looked up in it.
        activity.setContentView(R.layout.activity_linphone_common);
        ((TextView) activity.findViewById(R.id.tv_title_name)).setText(title);
        activity.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
