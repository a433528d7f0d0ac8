/*
 * Holds the debug-log switch, which the application copies into the location module at start.
 */
package za.co.sylario.netstar.safeandsound.common;

public class DebugConstants {
    public static boolean showLogMessages = false;
}
