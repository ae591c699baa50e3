package com.beltario.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.linphone.communication.fragment.CommunicationFragment;
import com.beltario.user.module.personal.incomingcall.util.IncomingCallForbadeUtil;
import com.ralmelor.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinphoneTest {

    /** J14: MainActivity.onMessageSent / onMessageStateChanged go through ChatStorage; the contacts tab and the chat screen show them. */
    @Test
    public void sentMessagesAreStoredUpdatedAndListed() {
        ChatStorage storage = ChatStorage.getInstance();
        String to = "sip:8001@door.local";
        storage.deleteDraft(to);
        int first = storage.saveTextMessage("", to, "hello", 1000L);
        int second = storage.saveTextMessage("", to, "open please", 2000L);
        storage.saveTextMessage("sip:9001@door.local", "", "from another", 3000L);

        storage.updateMessageStatus(to, "hello", 2);
        storage.updateMessageStatus(to, second, 1);
        List<ContentValues> messages = storage.getMessages(to);
        assertEquals(2, messages.size());
        assertEquals(first, (int) messages.get(0).getAsInteger("id"));
        assertEquals(2, (int) messages.get(0).getAsInteger("status"));
        assertEquals(1, (int) messages.get(1).getAsInteger("status"));
        assertEquals(ChatStorage.DIRECTION_OUTGOING, (int) messages.get(1).getAsInteger("direction"));

        // the contacts tab (MainActivity.showFragment(2) then initInfo) lists the partners, latest first
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunicationFragment fragment = CommunicationFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.initInfo();
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_communication_chat);
        assertEquals("sip:9001@door.local", list.getAdapter().getItem(0));
        assertEquals(to, list.getAdapter().getItem(1));

        // MainActivity.displayChat starts ChatActivity with SipUri / DisplayName
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("SipUri", to).putExtra("DisplayName", "1栋门口机");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("1栋门口机", ((TextView) chat.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(2, ((ListView) chat.findViewById(R.id.lv_linphone_list)).getAdapter().getCount());
    }

    /** J10: the check starts the SIP service once per main screen, again after resetState, never when it runs. */
    @Test
    public void forbadeCheckStartsServiceOnceUntilReset() {
        Application app = RuntimeEnvironment.getApplication();
        IncomingCallForbadeUtil.resetState();
        IncomingCallForbadeUtil.checkLinphoneServiceIsReady(app);
        IncomingCallForbadeUtil.checkLinphoneServiceIsReady(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LinphoneService.class.getName(), started.getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedService());

        LinphoneService service = Robolectric.buildService(LinphoneService.class).create().get();
        assertTrue(LinphoneService.isReady());
        IncomingCallForbadeUtil.resetState();
        IncomingCallForbadeUtil.checkLinphoneServiceIsReady(app);
        assertEquals(null, shadowOf(app).getNextStartedService());

        service.onDestroy();
        assertFalse(LinphoneService.isReady());
        assertEquals(null, LinphoneManager.getLcIfManagerNotDestroyedOrNull());
    }
}
