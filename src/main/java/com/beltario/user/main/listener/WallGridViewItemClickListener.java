/*
 * A command is sent only when three conditions all hold: the view's context is a
 * NewVolleyBaseActivity, the network is connected, and the machine has a non-empty terminal
 * serial. If any one of them fails, the not-sent code is reported. The handler message is sent in
 * both branches, so the caller hears about every click.
 */
package com.beltario.user.main.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.base.common.utils.network.NetWorkUtils;
import com.base.common.utils.network.WifiAdmin;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.common.utils.onekey.UnLockCommandUtil;
import com.beltario.user.module.property.onekey.po.MachineInfoVo;
import com.beltario.user.module.property.onekey.receiver.ConnectionChangeReceiver;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;

/**
 * 开门面板上一个门的点击：向该门口机发送一键开锁指令，并通知handler指令是否发出
 * （what 98，arg1 1发出，2未发出）；开锁结果由UnLockCommandUtil提示
 */
public class WallGridViewItemClickListener implements View.OnClickListener {
    public static final int WHAT_UNLOCK = 98;
    public static final int UNLOCK_SENT = 1;
    public static final int UNLOCK_NOT_SENT = 2;

    /**
     * The machine is fixed for each tile; its serial is read at click time, not at construction.
     */
    private final MachineInfoVo machine;
    private final Handler handler;

    /**
     * wifiAdmin和receiver由开门面板持有（wifi锁与网络监听），这里不用；receiver可为null
     */
    public WallGridViewItemClickListener(WifiAdmin wifiAdmin, ConnectionChangeReceiver receiver, MachineInfoVo machine, Handler handler) {
        // wifiAdmin and receiver are accepted but never stored.
        this.machine = machine;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // The view's context decides whether a command can go out: it must be a
        // NewVolleyBaseActivity to run the request.
        Context context = v.getContext();
        // The message is taken from the handler's pool and sent once, whichever branch runs.
        Message msg = handler.obtainMessage(WHAT_UNLOCK);
        if (context instanceof NewVolleyBaseActivity && NetWorkUtils.isConnect(context)
                && StringUtil.isNotEmpty(machine.getTerminalSerial())) {
            UnLockCommandUtil.sendUnlockCommand((NewVolleyBaseActivity) context, machine.getTerminalSerial(), UnLockCommandUtil.UNLOCK_TYPE_PHONE);
            msg.arg1 = UNLOCK_SENT;
        } else {
            msg.arg1 = UNLOCK_NOT_SENT;
        }
        // It is sent after sendUnlockCommand returns, so arg1 tells whether the command was
        // issued, not whether the door opened.
        handler.sendMessage(msg);
    }
}
