// Stand-in for the OneSignal push service: no service is reached. It logs what it is started and
// tagged with, and hands a notification opened through handleNotificationOpen to the registered
// handler, as the service does when a user taps one.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class OneSignal {
    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void init(Context context, String googleProjectNumber, String oneSignalAppId) {
        Log.i("OneSignal", "init " + oneSignalAppId + " project " + googleProjectNumber);
    }

    public static void sendTags(JSONObject keyValues) {
        Log.i("OneSignal", "tags " + keyValues);
    }

    /** A tap on the notification itself when actionID is null, else on that button. */
    public static void handleNotificationOpen(JSONObject additionalData, String actionID) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        result.action = new OSNotificationAction();
        result.action.actionID = actionID;
        result.action.type = actionID == null ? OSNotificationAction.ActionType.Opened
                : OSNotificationAction.ActionType.ActionTaken;
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            openedHandler = handler;
            Log.i("OneSignal", "started");
        }
    }
}
