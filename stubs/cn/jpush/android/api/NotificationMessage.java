package cn.jpush.android.api;

/** Stand-in for the JPush SDK's NotificationMessage (an opened notification). */
public class NotificationMessage {
    public String notificationExtras;
}
