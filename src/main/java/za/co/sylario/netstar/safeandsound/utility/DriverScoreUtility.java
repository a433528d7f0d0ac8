/*
 * Recomputes a driver's overall score as the weighted sum of its category scores, and formats a
 * score with one decimal place.
 */
package za.co.sylario.netstar.safeandsound.utility;

import java.util.Locale;

import za.co.sylario.netstar.safeandsound.model.DriverScore;

public class DriverScoreUtility {
    /**
     * Changes the given object in place and returns it. A null input, or null or empty categories,
     * leaves the score unchanged. For example, 80×0.6 + 50×0.4 gives 68.0.
     */
    public static DriverScore calculateNewDriverScore(DriverScore driverScore){
        if(driverScore != null){
            if(driverScore.getCategories() != null && driverScore.getCategories().size() > 0){
                Double newScore = 0.0;
                for (DriverScore.Category category: driverScore.getCategories()) {
                    newScore += category.getScore() * category.getWeight();
                }
                driverScore.setScore(newScore);
            }
        }

        return driverScore;
    }

    public static String formatDriverScore(Double driverScore){
        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is. For
        // example, 67.96 becomes "68.0".
        return String.format(Locale.ENGLISH, "%.1f", driverScore);
    }
}
