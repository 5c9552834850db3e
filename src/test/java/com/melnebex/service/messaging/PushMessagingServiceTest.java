package com.melnebex.service.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.melnebex.authentication.AuthenticationTest;
import com.melnebex.stubs.AppRoutes;
import com.melnebex.stubs.StandInServer;
import com.melnebex.testutil.StandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages and tokens, as Firebase has Android start the manifest's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    /**
     * StandIn.server() starts the one shared server before anything in the app reads its address
     * setting.
     */
    final StandInServer server = StandIn.server();
    final Application app = RuntimeEnvironment.getApplication();

    /** Sends the intent to Firebase's receiver or processor, then runs the service that it starts. */
    void deliver(Runnable send) {
        send.run();
        Intent[] started = new Intent[1];
        // The service start is recorded asynchronously, so it is polled. The one-element array
        // lets the lambda store the intent, which a plain local variable would not allow. If no
        // start shows up within 10 s, await fails the test.
        StandIn.await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(PushMessagingService.class.getName(), started[0].getComponent().getClassName());
        // create() followed by startCommand() is the lifecycle Android applies to a started
        // service; without startCommand the service would never handle the intent.
        Robolectric.buildService(PushMessagingService.class, started[0]).create().startCommand(0, 1);
    }

    @Test
    public void aMessageIsNotifiedWithItsUrlAndANewTokenIsSent() {
        // The receive action is scoped to the app's own package, so only this app's receivers get
        // the broadcast. The title, message and url extras are what the service turns into the
        // notification.
        deliver(() -> app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("title", "Hello").putExtra("message", "A new challenge")
                .putExtra("url", "https://example.org/challenge")));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        StandIn.await(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The title and text are joined with a space, so "Hello" and "A new challenge" must both
        // appear, in that order.
        assertEquals("Hello A new challenge", shadowOf(notification).getContentTitle() + " " + shadowOf(notification).getContentText());
        // The tap intent is read back through its shadow to check that it opens the url carried by
        // the message.
        assertEquals("https://example.org/challenge", shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        // The login comes before the token so that the server can file the token under this mail.
        String mail = AuthenticationTest.loggedIn(app);
        deliver(() -> new FcmBroadcastProcessor(app).process(new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("token", "new-push-token")));
        // The token upload is asynchronous, so the server's record for the mail is polled until it
        // equals the new token.
        StandIn.await(() -> "new-push-token".equals(AppRoutes.notificationId(server, mail)));
    }
}
