package com.calnenor.auction.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calnenor.auction.activity.main.MainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * Takes what push delivers: a custom message goes to the main screen while it is in front; an
 * opened notification starts the main screen with the notification's extras.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            if (MainActivity.resumed) {
                Intent message = new Intent("MAIN.MESSAGE_RECEIVED_ACTION");
                message.putExtra("title", intent.getStringExtra(JPushInterface.EXTRA_TITLE));
                message.putExtra("message", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
                message.putExtra("extras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                LocalBroadcastManager.getInstance(context).sendBroadcast(message);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent main = new Intent(context, MainActivity.class);
            main.putExtras(intent);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(main);
        }
    }
}
