package za.co.sylario.netstar.safeandsound.main;

import android.content.Intent;
import android.net.Uri;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.Vehicle;

/**
 * share location activity helper for clean main activity structuring
 */
public class ShareLocationHelper {

    /**
     * Log tag, derived from the class name so it follows renames.
     */
    public static final String TAG = ShareLocationHelper.class.getSimpleName();

    // reference to parent object
    private static MainActivity mMainActivity;

    /**
     * constructor
     *
     * @param mainActivity activity
     */
    public ShareLocationHelper(MainActivity mainActivity) {

        // update parent object reference
        mMainActivity = mainActivity;
    }

    /**
     * share location button click event
     */
    public void ShareLocationButtonClick(Vehicle activeVehicle) {

        // check if service is not enabled for subscriber
        if (!MainActivity.getVehicleHelper().isShareLocationServiceEnabled()) {

            // show not enabled dialog
            mMainActivity.ServiceNotEnabledDialog();

        } else {

            // Implicit ACTION_SEND with plain text, so any app that accepts shared text can take
            // the message.
            Intent sendIntent = new Intent();

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, LocationShareMessage(activeVehicle));
            sendIntent.setType("text/plain");

            // The chooser makes the user pick the target app on every share, titled with
            // share_location.
            mMainActivity.startActivity(Intent.createChooser(sendIntent, mMainActivity.getString(R.string.share_location)));
        }
    }

    /**
     * returns the share location message to send to receipient
     *
     * @param activeVehicle active vehicle
     * @return share location message
     */
    private String LocationShareMessage(Vehicle activeVehicle) {

        // Registration is the default label. It is replaced only when the subscriber's label
        // setting is exactly "Name" and the vehicle name is not blank.
        String mReceiptVehicleLabel = activeVehicle.getRegistration();

        // check if the vehicle name is chosen as the vehicle label
        if (mMainActivity.getSafeAndSoundApplication().getSubscriber().getVehicleLabel().equals("Name")) {

            // check if vehicle name is set
            if (!(activeVehicle.getVehicleName() == null || activeVehicle.getVehicleName().trim().isEmpty())) {

                // A name that is null or only whitespace leaves the registration in place.
                mReceiptVehicleLabel = activeVehicle.getVehicleName();
            }
        }

        // The vehicle location must not be null, and neither may its latitude and longitude, since
        // toString() is called on them. The coordinates appear twice: as raw lines and inside the
        // maps link.
        return
                mMainActivity.getString(R.string.hi) + ",\n\n" +
                        mMainActivity.getSafeAndSoundApplication().getSubscriber().getName() + " " +
                        mMainActivity.getSafeAndSoundApplication().getSubscriber().getSurname() + " " +
                        mMainActivity.getString(R.string.location_inform_request) + " " +
                        mReceiptVehicleLabel + " " +
                        mMainActivity.getString(R.string.is) + ". \n\n" +
                        activeVehicle.getVehicleLocation().getGeoAddress() + "\n" +
                        activeVehicle.getVehicleLocation().getLatitude() + "\n" +
                        activeVehicle.getVehicleLocation().getLongitude() + "\n" +
                        getGoogleMapsUrl(activeVehicle.getVehicleLocation().getLatitude().toString(),
                                activeVehicle.getVehicleLocation().getLongitude().toString()) + "\n" +
                        mMainActivity.getString(R.string.location_link) + "\n\n" +
                        mMainActivity.getString(R.string.regards) + ",\n" +
                        mMainActivity.getString(R.string.safe_and_sound_team);
    }

    private Uri getGoogleMapsUrl(String latitude, String longitude) {

        String strUri = "http://maps.google.com/?q=" + latitude + "," + longitude;

        return Uri.parse(strUri);
    }
}
