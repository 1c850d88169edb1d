/*
 * Shared string keys, a notification channel id and a notification id for the push-notification
 * code.
 */
package rti.business.fcm;

public class Config {
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String PUSH_NOTIFICATION_LIST = "pushNotification_List";

    public static final String CHANNEL_ID = "channel_general";
    public static final int NOTIFICATION_ID = 100;
}
