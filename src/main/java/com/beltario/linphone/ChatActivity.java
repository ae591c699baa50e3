/*
 * Shows the stored message history for one SIP address as a plain text list. The address and the
 * optional display name come from the SipUri and DisplayName intent extras. Messages come from
 * ChatStorage, oldest first and without drafts.
 */
package com.beltario.linphone;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：显示与该sip账号的消息记录
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sipUri = getIntent().getStringExtra("SipUri");
        String displayName = getIntent().getStringExtra("DisplayName");
        LinphoneUtils.setTitleContentView(this, displayName != null ? displayName : sipUri);

        List<String> messages = new ArrayList<String>();
        // Only the text of each row is kept for display. The list view is looked up afterwards,
        // which works because setTitleContentView has already set the layout.
        for (ContentValues values : ChatStorage.getInstance().getMessages(sipUri)) {
            messages.add(values.getAsString("message"));
        }
        ((ListView) findViewById(R.id.lv_linphone_list)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages));
    }
}
