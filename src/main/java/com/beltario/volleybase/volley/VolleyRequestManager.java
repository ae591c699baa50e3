/*
 * Holds one static Volley queue for the process: init builds or replaces it, addRequest tags a
 * request and enqueues it, and cancelAll cancels every request with a matching tag.
 */
package com.beltario.volleybase.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 请求队列管理：全应用一个队列，请求以页面为tag加入，页面停止时按tag取消
 */
public class VolleyRequestManager {
    private static RequestQueue mRequestQueue;

    /**
     * 由Application创建队列
     */
    public static void init(Context context) {
        // If init is called again, the old queue's dispatchers are stopped before the new queue
        // takes its place.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        // There is no null check here, so init must have run before any request is added.
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
