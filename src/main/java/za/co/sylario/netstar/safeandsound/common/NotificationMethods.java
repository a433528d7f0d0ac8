package za.co.sylario.netstar.safeandsound.common;

public class NotificationMethods {
    /**
     * The names are the texts of the radio buttons that choose how a one-time password or account
     * details are sent, and are sent to the server as they are.
     */
    public enum NotificationMethod {
        Email,
        SMS
    }
}
