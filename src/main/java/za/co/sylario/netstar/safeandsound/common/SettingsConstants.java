/*
 * Holds the web request timeout: 30000 milliseconds, which is 30 seconds.
 */
package za.co.sylario.netstar.safeandsound.common;

public class SettingsConstants {
    public static final Integer WEB_REQUEST_TIMEOUT_MILLISECONDS = 30000;
}
