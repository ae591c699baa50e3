/*
 * A fragment that shows only a title layout carrying the entrance-guard string.
 */
package com.beltario.user.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltario.user.common.function.permission.fragment.PermissionBaseFragment;
import com.ralmelor.user.R;

/**
 * 电子门卡
 */
public class EntranceGuardFragment extends PermissionBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches it
        // to the container itself.
        view = inflater.inflate(R.layout.fragment_title, container, false);
        ((TextView) view.findViewById(R.id.tv_fragment_title)).setText(R.string.str_entrance_guard);
        return view;
    }
}
