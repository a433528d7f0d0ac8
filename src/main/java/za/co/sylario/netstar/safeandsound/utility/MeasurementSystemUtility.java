package za.co.sylario.netstar.safeandsound.utility;

import android.text.TextUtils;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.Subscriber;

public class MeasurementSystemUtility {
    /**
     * Check is the measurement unit is metric or imperial.
     * If the value returned is true it is metric otherwise imperial.
     *
     * @param application the application context.
     * @return the boolean value that indicates the measurement system.
     */
    public static boolean getIsMetric(SafeAndSoundApplication application){
        // The result is metric when there is no subscriber or no setting. Otherwise only "metric",
        // in any case, counts as metric, and any other value means imperial.
        Subscriber subscriber = application.getSubscriber();
        return (subscriber == null || TextUtils.isEmpty(subscriber.getMeasurementSystem()) ||
                subscriber.getMeasurementSystem().toLowerCase().equals("metric"));
    }

    /**
     * Gets the speed unit of measurement depending on the measurement system of the user.
     *
     * @param application the application context.
     * @return the unit of measurement.
     */
    public static String getMeasurementSystemSpeedUnit(SafeAndSoundApplication application){
        return (getIsMetric(application))? application.getString(R.string.kph) : application.getString(R.string.mph);
    }

    /**
     * Gets the distance unit of measurement depending on the measurement system of the user.
     *
     * @param application the application context.
     * @return the unit of measurement.
     */
    public static String getMeasurementSystemDistanceUnit(SafeAndSoundApplication application){
        return (getIsMetric(application))? application.getString(R.string.km) : application.getString(R.string.mi);
    }

    /**
     * Gets the lower case distance unit of measurement depending on the measurement system of the user.
     *
     * @param application the application context.
     * @return the unit of measurement.
     */
    public static String getMeasurementSystemDistanceUnitLow(SafeAndSoundApplication application){
        // This gives the smaller distance unit: metres for metric, feet for imperial.
        return (getIsMetric(application))? application.getString(R.string.m) : application.getString(R.string.ft);
    }
}
