/*
 * Drives the add, edit and confirm screen for a shared-vehicle user. Each request method builds a
 * fresh manager and hands it the input, this presenter as the IWebRequest callback and the view's
 * application; all but the send-details calls also pass the API token. Replies return through
 * OnResponseCompleted or onErrorResponseCompleted, which choose the view callback by the endpoint
 * string. Success bodies are parsed with the shared Gson instance or JSONObject, and a body that
 * fails to parse is reported as the generic failure message with status 408. onRequestFinished
 * ends the view's processing state once the reported queue size reaches zero or below.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;
import android.util.LongSparseArray;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.infrastructure.ShareVehiclesManager;
import za.co.sylario.netstar.safeandsound.infrastructure.VehicleManager;
import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IUserAddEditPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IUserAddEditView;

public class UserAddEditPresenter implements IUserAddEditPresenter, IWebRequest {

	private static final String TAG = UserAddEditPresenter.class.getSimpleName();
	/**
	 * One Gson per presenter, reused to parse every success body in OnResponseCompleted.
	 */
	private Gson mGson = new GsonBuilder().create();
	/**
	 * Each presenter instance reports to the view it was created with.
	 */
	private IUserAddEditView mUserAddEditView;

	public UserAddEditPresenter(IUserAddEditView userAddEditView) {
		mUserAddEditView = userAddEditView;
	}

	@Override
	public void ConfirmUser(SharedVehicleAccess sharedVehicleAccess) {
		ShareVehiclesManager shareVehiclesManager = new ShareVehiclesManager();
		// A new manager is made per call, so nothing is held between requests; the result arrives
		// later through this presenter's callbacks, not as a return value.
		shareVehiclesManager.ConfirmUserDetails(SettingsConfiguration.getApiToken(), sharedVehicleAccess, this, mUserAddEditView.getSafeAndSoundApplication());
	}

	@Override
	public void AddOrUpdateMySharedVehicles(SharedVehicleAccess sharedVehicleAccess) {
		ShareVehiclesManager shareVehiclesManager = new ShareVehiclesManager();
		shareVehiclesManager.AddOrUpdateVehicleSharedAccess(SettingsConfiguration.getApiToken(), sharedVehicleAccess, this, mUserAddEditView.getSafeAndSoundApplication());
	}

	@Override
	public void GetVehicles() {
		VehicleManager vehicleManager = new VehicleManager();
		vehicleManager.GetVehicles(SettingsConfiguration.getApiToken(), null, this, mUserAddEditView.getSafeAndSoundApplication());
	}

	@Override
	public void SendAccountDetailsBySMS(Long shareVehicleSubscriberID) {
		ShareVehiclesManager shareVehiclesManager = new ShareVehiclesManager();
		// Unlike the other requests, the send-details calls pass only the subscriber ID and
		// application, with no API token.
		shareVehiclesManager.SendAccountDetailsViaSMS(shareVehicleSubscriberID, this, mUserAddEditView.getSafeAndSoundApplication());
	}

	@Override
	public void SendAccountDetailsByEmail(Long shareVehicleSubscriberID) {
		ShareVehiclesManager shareVehiclesManager = new ShareVehiclesManager();
		shareVehiclesManager.SendAccountDetailsViaEmail(shareVehicleSubscriberID, this, mUserAddEditView.getSafeAndSoundApplication());
	}

	@Override
	public void OnResponseCompleted(String endpoint, String response) {
		// The endpoint is matched exactly; with no default branch, a reply for an unlisted
		// endpoint is silently ignored.
		switch(endpoint)
		{
			case "VehicleSharedAccess/addorupdatevehicleshareaccess":
			{
				try {
					// The try covers the view's success callback as well, so an exception thrown
					// inside it also ends in the failure callback.
					SharedVehicleAccess sharedVehicleAccess =  mGson.fromJson(response, SharedVehicleAccess.class);
					mUserAddEditView.AddUpdateVehicleShareAccessSuccessful(sharedVehicleAccess);
				} catch (Exception e){
					if (DebugConstants.showLogMessages)
						ThrowableExtension.printStackTrace(e);
					// Parse failures use the generic string resource and a fixed 408 status, so by
					// status alone the view cannot tell them from a server 408.
					mUserAddEditView.AddUpdateVehicleShareAccessUnsuccessful(mUserAddEditView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
				}
			}
			break;

			case "VehicleSharedAccess/confirmuser":
			{
				try {
					SharedVehicleAccess sharedVehicleAccess =  mGson.fromJson(response, SharedVehicleAccess.class);
					mUserAddEditView.ConfirmUserSuccessful(sharedVehicleAccess);
				} catch (Exception e){
					if (DebugConstants.showLogMessages)
						ThrowableExtension.printStackTrace(e);
					mUserAddEditView.ConfirmUserUnsuccessful(mUserAddEditView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
				}
			}
			break;

			case "SafeAndSound/vehicles":
			{
				try {
					// A JSON null body makes Gson return null, so vehicles.size() throws and the
					// catch reports failure.
					ArrayList<Vehicle> vehicles = mGson.fromJson(response,
							new TypeToken<List<Vehicle>>(){}.getType());
					// Keyed by vehicle id with the list size as capacity; a duplicate id keeps
					// only the later vehicle, e.g. ids 7, 9, 7 give two entries, with the second 7
					// stored.
					LongSparseArray<Vehicle> vehicleLongSparseArray = new LongSparseArray<>(vehicles.size());
					for (Vehicle vehicle : vehicles)
						vehicleLongSparseArray.put(vehicle.getId(), vehicle);

					mUserAddEditView.SuccessfulVehiclesReceived(vehicleLongSparseArray);
				} catch (Exception e){
					if (DebugConstants.showLogMessages)
						ThrowableExtension.printStackTrace(e);
					mUserAddEditView.UnsuccessfulVehiclesReceived(mUserAddEditView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
				}
			}
			break;

			// Email and SMS replies share one handler: the body must be a JSON object with a
			// Response key, whose value is sent on as text. A missing key or a non-object body
			// throws JSONException, the only exception caught here.
			case "VehicleSharedAccess/sendaccountdetailsemail":
			case "VehicleSharedAccess/sendaccountdetailssms":
			{
				try {
					JSONObject jsonObject = new JSONObject(response);
					mUserAddEditView.SendAccountDetailsSuccessful(jsonObject.get("Response").toString());
				} catch (JSONException e) {
					if (DebugConstants.showLogMessages)
						ThrowableExtension.printStackTrace(e);
					mUserAddEditView.SendAccountDetailsUnsuccessful(mUserAddEditView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
				}
			}
			break;
		}
	}

	@Override
	public void onErrorResponseCompleted(String endpoint, String response, int statusCode) {
		// Error replies go to the view with the server's body and status unchanged; unlisted
		// endpoints are dropped.
		switch(endpoint)
		{
			case "VehicleSharedAccess/addorupdatevehicleshareaccess":
				mUserAddEditView.AddUpdateVehicleShareAccessUnsuccessful(response, statusCode);
				break;

			case "VehicleSharedAccess/confirmuser":
				mUserAddEditView.ConfirmUserUnsuccessful(response, statusCode);
				break;

			case "SafeAndSound/vehicles":
				mUserAddEditView.UnsuccessfulVehiclesReceived(response, statusCode);
				break;

			case "VehicleSharedAccess/sendaccountdetailsemail":
			case "VehicleSharedAccess/sendaccountdetailssms":
				mUserAddEditView.SendAccountDetailsUnsuccessful(response, statusCode);
				break;
		}
	}

	@Override
	public void onRequestFinished(String mRequestPresenter, IWebRequest iWebRequest, int queueSize) {
		if (DebugConstants.showLogMessages)
			Log.d(TAG, "Request Queue Size: " + queueSize);
		// Zero or below means no requests remain, so the view leaves its processing state; a count
		// such as 2 keeps it busy.
		if (queueSize <= 0)
			mUserAddEditView.SetFinishProcessing();
	}

	@Override
	public String getRequestPresenter() {
		// Identifies this presenter by its simple class name.
		return TAG;
	}
}
