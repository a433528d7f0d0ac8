/*
 * Builds telematics request and image URLs by joining a base URL and path parts with "/".
 */
package za.co.sylario.netstar.safeandsound.utility;

public class WebRequestUtility {

    public static String GetTelematicsApiUrl(String webApiUrl, String endPoint)
    {
        String result = webApiUrl;
        // A null or empty endpoint returns the base URL as it is, with no trailing "/".
        if (!StringUtility.IsNullOrEmpty(endPoint)) {
            result += "/" + endPoint;
        }
        return result;
    }

    public static String GetTelematicsImageUrl(String webApiUrl, String endPoint, String imageSubFolder, String imageName)
    {
        // The parts are joined without any checks, so ("base", "img", "cars", "a.png") gives
        // "base/img/cars/a.png", and a null part appears as "null".
        String result = webApiUrl + "/" + endPoint + "/" + imageSubFolder + "/" + imageName;
        return result;
    }
}
