/*
 * Shows the chat contacts from ChatStorage as a plain one-line text list, with an empty-state view
 * when the list has no items. The list is built from storage when the view is created, and again
 * each time initInfo or refreshChatData is called.
 */
package com.beltario.linphone.communication.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltario.linphone.ChatStorage;
import com.ralmelor.user.R;

/**
 * 通讯录：聊过天的联系人
 */
public class CommunicationFragment extends Fragment {
    private ListView lvChat;

    public static CommunicationFragment getInstance() {
        return new CommunicationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        lvChat = (ListView) view.findViewById(R.id.lv_communication_chat);
        lvChat.setEmptyView(view.findViewById(R.id.tv_communication_no_data));
        refreshChatData();
        return view;
    }

    public void initInfo() {
        refreshChatData();
    }

    /** 重新读取聊天联系人 */
    public void refreshChatData() {
        // Before onCreateView has run, lvChat is null and the call does nothing. Each refresh
        // replaces the adapter with a new one over the current chat list.
        if (lvChat != null) {
            lvChat.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                    ChatStorage.getInstance().getChatList()));
        }
    }
}
