/*
 * Tracks one voice recording's url together with the UI state needed to play it: its list
 * position, the row view holder showing it, and an integer play status. Only the url is fixed at
 * construction; the other fields start at zero or null until they are set.
 */
package com.beltario.user.module.property.maintenanceservice.pojo;

import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;

/**
 * 一条录音：地址、列表位置、所在行和播放状态
 */
public class VoicePojo {
    private String url;
    private int position;
    private LinearLayoutListViewHolder viewHolder;
    private int voicePlayStatus;

    public VoicePojo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public LinearLayoutListViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(LinearLayoutListViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public int getVoicePlayStatus() {
        return voicePlayStatus;
    }

    public void setVoicePlayStatus(int voicePlayStatus) {
        this.voicePlayStatus = voicePlayStatus;
    }
}
