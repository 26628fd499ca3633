// Stand-in for RongCloud Push's io.rong.push.notification.PushNotificationMessage: a push notification (type only).
package io.rong.push.notification;

public class PushNotificationMessage {
}
