package com.melnebex.service.messaging;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melnebex.MelneBexApplication;

import java.util.Map;

/**
 * Receives the push messages: each message's data ("title", "message", "url") goes to the
 * application's push notification handler, and a new token goes to the app server.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        Message message = Message.obtain();
        message.setData(data);
        ((MelneBexApplication) getApplication()).getHandlerPushNotification().sendMessage(message);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        MessagingUtils.sendRegistrationToServer(token, getApplicationContext());
    }
}
