/*
 * Backs the user admin fragment: through SignInManager it loads the subscriber record and the
 * measurement-system and time-zone lists, and saves profile settings, passing itself as the
 * IWebRequest callback. ChangePassword and TermsAndConditions only forward to the fragment, with
 * no request. Replies are routed by endpoint string in OnResponseCompleted and
 * onErrorResponseCompleted; a body that fails to parse becomes the generic message with status
 * 408. Queue progress is kept in a static field shared by every instance, and the end of
 * processing is signalled to MainPresenter's view, not to the fragment.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IUserAdminFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.SignInManager;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.model.TimeZone;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IUserAdminPresenter;

public class UserAdminPresenter implements IUserAdminPresenter, IWebRequest {

	private static final String TAG = UserAdminPresenter.class.getSimpleName();

	/**
	 * Package-private, unlike the other fields; it receives every result callback.
	 */
	IUserAdminFragment mUserAdminView;
	private Gson mGson = new GsonBuilder().create();
	/**
	 * Static, so it holds the last queue size reported to any instance of this class, and
	 * getQueueSize returns that shared value.
	 */
	private static int mQueueSize = 0;

	public UserAdminPresenter(IUserAdminFragment adminActivityView){
		mUserAdminView = adminActivityView;
	}

	/**
	 * Pure pass-through to the fragment; no web request is made.
	 */
	@Override
	public void ChangePassword() {
		mUserAdminView.ChangePassword();
	}

	@Override
	public void RequestSubscriberInfo(String token) {
		// Each request uses a new SignInManager, and the token comes from the caller rather than
		// from SettingsConfiguration.
		SignInManager signInManager = new SignInManager();
		signInManager.GetSubscriberInformation(token, this, mUserAdminView.getSafeAndSoundApplication ());
	}

	@Override
	public void RetrieveMeasurementSystems() {
		SignInManager signInManager = new SignInManager();
		// The measurement-system and time-zone lists are requested without a token.
		signInManager.GetMeasurementSystems(this, mUserAdminView.getSafeAndSoundApplication());
	}

	@Override
	public void RetrieveTimeZones() {
		SignInManager signInManager = new SignInManager();
		signInManager.GetTimeZones(this, mUserAdminView.getSafeAndSoundApplication());
	}

	@Override
	public void TermsAndConditions() {
		mUserAdminView.TermsAndConditions();
	}

	@Override
	public void UpdateMeasurementSystem(String token, String measurementSystem) {
		SignInManager signInManager = new SignInManager();
		signInManager.UpdateMeasurementSystem(token, measurementSystem, this, mUserAdminView.getSafeAndSoundApplication());
	}

	@Override
	public void UpdateTimeZone(String token, String timeZone) {
		SignInManager signInManager = new SignInManager();
		signInManager.UpdateTimeZone(token, timeZone, this, mUserAdminView.getSafeAndSoundApplication());
	}

	@Override
	public void UpdateUseVehicleLabel(String token, String label) {
		SignInManager signInManager = new SignInManager();
		signInManager.UpdateUseVehicleLabel(token, label, this, mUserAdminView.getSafeAndSoundApplication());
	}

	@Override
	public void UpdateLicenseRenewalDate(String token, Date date) {
		SignInManager signInManager = new SignInManager();
		signInManager.UpdateLicenceRenewDate(token, date, this, mUserAdminView.getSafeAndSoundApplication());
	}

	@Override
	public void OnResponseCompleted(String endpoint, String response) {
		// The endpoint is matched exactly; an unlisted one falls through, since there is no
		// default branch.
		switch(endpoint)
		{
			case "SafeAndSound/subscriber":
				try {
					// The fragment's success callback sits inside the try, so an exception it
					// throws also turns into the failure callback.
					Subscriber subscriber = mGson.fromJson(response, Subscriber.class);
					mUserAdminView.RequestSubscriberInfoSuccessful(subscriber);
				} catch (Exception e){
					if (DebugConstants.showLogMessages)
						ThrowableExtension.printStackTrace(e);
					mUserAdminView.RequestSubscriberInfoUnsuccessful(mUserAdminView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
				}
				break;
			case "SafeAndSound/getmeasurementsystems":
				try {
					// Gson builds an ArrayList for a List type, so the assignment holds; a JSON
					// null body yields null, which goes to the success callback unchanged.
					ArrayList<String> measurementSystems = mGson.fromJson(response,
							new TypeToken<List<String>>(){}.getType());
					mUserAdminView.RetrieveMeasurementSystemsSuccessful(measurementSystems);
				} catch (Exception e){
					if (DebugConstants.showLogMessages)
						ThrowableExtension.printStackTrace(e);
					mUserAdminView.RetrieveMeasurementSystemsUnsuccessful(mUserAdminView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
				}
				break;
			case "SafeAndSound/gettimezones":
				try {
					ArrayList<TimeZone> timeZones = mGson.fromJson(response,
							new TypeToken<List<TimeZone>>(){}.getType());
					mUserAdminView.RetrieveTimeZonesSuccessful(timeZones);
				} catch (Exception e){
					if (DebugConstants.showLogMessages)
						ThrowableExtension.printStackTrace(e);
					mUserAdminView.RetrieveTimeZonesUnsuccessful(mUserAdminView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
				}
				break;
			// The set endpoints ignore the response body; reaching these cases counts as success.
			case "SafeAndSound/setmeasurementsystem":
				mUserAdminView.SetMeasurementSystemSuccessful();
				break;
			case "SafeAndSound/settimezone":
				mUserAdminView.SetTimeZoneSuccessful();
				break;
			case "SafeAndSound/setdisplayvehiclename":
				mUserAdminView.SetVehicleDisplayNameSuccessful();
				break;
			case "SafeAndSound/setdriverslicenserenewdate":
				mUserAdminView.SetLicenceRenewDateSuccessful();
				break;
		}
	}

	@Override
	public void onErrorResponseCompleted(String endpoint, String response, int statusCode) {
		// Server errors go to the fragment with the body and status as received.
		switch(endpoint)
		{
			case "SafeAndSound/subscriber":
				mUserAdminView.RequestSubscriberInfoUnsuccessful(response, statusCode);
				break;
			case "SafeAndSound/getmeasurementsystems":
				mUserAdminView.RetrieveMeasurementSystemsUnsuccessful(response, statusCode);
				break;
			case "SafeAndSound/gettimezones":
				mUserAdminView.RetrieveTimeZonesUnsuccessful(response, statusCode);
				break;
			case "SafeAndSound/setmeasurementsystem":
				mUserAdminView.SetMeasurementSystemUnsuccessful(response, statusCode);
				break;
			case "SafeAndSound/settimezone":
				mUserAdminView.SetTimeZoneUnsuccessful(response, statusCode);
				break;
			case "SafeAndSound/setdisplayvehiclename":
				mUserAdminView.SetVehicleDisplayNameUnsuccessful(response, statusCode);
				break;
		}
	}

	@Override
	public void onRequestFinished(String mRequestPresenter, IWebRequest iWebRequest, int queueSize) {
		if (DebugConstants.showLogMessages)
			Log.d(TAG, "Request Queue Size: " + queueSize);
		// Stored before the check, so getQueueSize reflects the count even while requests remain.
		mQueueSize = queueSize;
		// At zero or below, MainPresenter's view, not this fragment, leaves its processing state.
		if (queueSize <= 0)
			MainPresenter.getMainView().SetFinishProcessing();
	}

	@Override
	public String getRequestPresenter() {
		// Returns MainPresenter's tag rather than this class's own TAG.
		return MainPresenter.TAG;
	}

	@Override
	public int getQueueSize() { return mQueueSize; }
}
