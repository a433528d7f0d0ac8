package za.co.sylario.netstar.safeandsound.utility;

public class StringUtility {

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean IsNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
