package com.calnenor.auction.util;

import android.content.Context;

import com.calnenor.auction.base.Storage;

import cn.jpush.android.api.JPushInterface;

/** Starts push and keeps its registration id, which login sends to the server. */
public class PushHelper {

    public static void bind(Context context, Object tag) {
        JPushInterface.init(context);
        new Storage(context).saveRegistrationId(JPushInterface.getRegistrationID(context));
    }
}
