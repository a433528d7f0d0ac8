/*
 * Lets the user pick which vehicles the main screen shows, saves the choice through a presenter,
 * and pushes the result into MainActivity's vehicle map. onSetControls wires the buttons and
 * requests the vehicle list. RetrieveVehicleListSuccessful then fills mVehicleList, sorted by
 * registration, and adds one checkbox per vehicle in the same order, so child index i of the
 * layout and entry i of the list refer to the same vehicle. The Update button turns the checked
 * boxes into vehicleIDs, or null when the check-all box is ticked, and sends them.
 * SetVehicleDisplayIDsSuccessful stores that same field on the subscriber and rebuilds the map,
 * while the failure dialog's Retry resends it.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenter.MyVehiclesFilterPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IMyVehiclesFilterPresenter;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;
import za.co.sylario.netstar.safeandsound.viewInterface.IMyVehicleFilterView;

/**
 * This class displays a scrollable list of vehicles from which the user must select at least one.
 * The selected vehicles are then used as the vehicle map shown by the main screen.
 * When no display filter is stored, all vehicles are checked.
 */
public class VehicleFilterActivity extends BaseActivity implements IMyVehicleFilterView {
    private static final String TAG = VehicleFilterActivity.class.getSimpleName();

    private IMyVehiclesFilterPresenter mMyVehicleFilterPresenter = null;

    private LinearLayout mVehiclesContentLinearLayout;
    /**
     * Vehicles sorted by registration. Their order matches the checkbox order in
     * mVehiclesContentLinearLayout, which the Update click relies on to map a checked box back to
     * its vehicle.
     */
    private ArrayList<Vehicle> mVehicleList;
    /**
     * The last selection sent to the service, or null for all vehicles. The success handler and
     * the retry buttons read whatever it holds when they run.
     */
    private List<Integer> vehicleIDs;

    private Button mVehicleFilterUpdateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(), R.drawable.ic_action_navigation_arrow_back, R.color.button_text_color));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the layout resource used by this activity.
     * @return the id of the corresponding layout, R.layout.<activity_layout_xml>
     */
    @Override
    public int getLayoutId(){
        return R.layout.activity_vehicle_filter;
    }

    @Override
    protected void onSetPresenters(){
        mMyVehicleFilterPresenter = new MyVehiclesFilterPresenter(this);
    }

    /**
     * Unboxes a list into an int array, keeping its order. A null list gives a null array, which
     * the save path treats as every vehicle, and an empty list gives an empty array.
     */
    int[] toIntArray(List<Integer> List){
        if(List == null){
            return null;
        }
        int[] ret = new int[List.size()];
        for(int i = 0;i < ret.length;i++)
            ret[i] = List.get(i);
        return ret;
    }

    private CheckBox mVehicleFilterCheckAll;

    @Override
    protected void onSetControls(){
        mVehicleFilterCheckAll = (CheckBox)findViewById(R.id.vehicleFilterCheckAll);

        mVehicleFilterUpdateButton = (Button)findViewById(R.id.VehicleFilterUpdateButton);

        // Saving starts disabled and is enabled only by a change to a checkbox.
        mVehicleFilterUpdateButton.setEnabled(false);

        mVehicleFilterUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                vehicleIDs = new ArrayList<Integer>();
                // Relies on child i being the checkbox for mVehicleList entry i; adding any other
                // view to this layout would shift the lookup.
                for (int i = 0; i < mVehiclesContentLinearLayout.getChildCount(); i++) {
                    if(mVehiclesContentLinearLayout.getChildAt(i) instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) mVehiclesContentLinearLayout.getChildAt(i);
                        if (checkBox.isChecked()) {
                            // The id is turned into an int through its string form, so that form
                            // must parse as a decimal int.
                            vehicleIDs.add(Integer.parseInt(mVehicleList.get(i).getId().toString()));
                        }
                    }
                }

                // A ticked check-all box overrides the list: null is sent and later stored,
                // meaning no filter rather than an explicit list of every id.
                if(mVehicleFilterCheckAll.isChecked()){
                    vehicleIDs = null;
                }

                mMyVehicleFilterPresenter.UpdateVehicleFilter(SettingsConfiguration.getApiToken(), toIntArray(vehicleIDs));
            }
        });

        mVehicleFilterCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state here. Ticking checks every box and allows
                // saving. Unticking clears them all, blocks saving and shows the minimum-selection
                // message.
                if (mVehicleFilterCheckAll.isChecked()){
                    CheckAll();
                    HideLastSnackbar();
                    mVehicleFilterUpdateButton.setEnabled(true);
                } else {
                    UnCheckAll();
                    mVehicleFilterUpdateButton.setEnabled(false);
                    ShowSnackbarMessage(getString(R.string.vehicle_filter_minimum), 0);
                }
            }
        });

        GetVehicleList();
    }

    private void GetVehicleList(){
        // Offline, only a snackbar is shown and nothing is requested.
        if(!CheckConnectivity.isOnline(this)){
            ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        } else {
            mMyVehicleFilterPresenter.GetVehicleList();
        }
    }

    private void UnCheckAll(){
        for (int i = 0; i < mVehiclesContentLinearLayout.getChildCount(); i++) {
            if(mVehiclesContentLinearLayout.getChildAt(i) instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) mVehiclesContentLinearLayout.getChildAt(i);
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Called if the service call for RetrieveVehicleList is successful.
     * @param vehicleLongSparseArray vehicle list from the service call.
     */
    @Override
    public void RetrieveVehicleListSuccessful(LongSparseArray<Vehicle> vehicleLongSparseArray){
        // The layout and mVehicleList are first assigned here, so the check-all and Update
        // listeners need one successful retrieval before they touch them.
        mVehiclesContentLinearLayout = (LinearLayout)findViewById(R.id.vehicleFilterLinearLayout);

        // Clearing old boxes on a repeated success keeps one checkbox per vehicle and keeps the
        // index alignment intact.
        if(mVehiclesContentLinearLayout.getChildCount() > 0) {
            mVehiclesContentLinearLayout.removeAllViews();
        }

        Vehicle tempVehicle;
        mVehicleList = new ArrayList<Vehicle>(vehicleLongSparseArray.size());

        // Copies the values in key order; the sort below sets the display order.
        for (int i = 0; i < vehicleLongSparseArray.size(); i++) {
            tempVehicle = vehicleLongSparseArray.get(vehicleLongSparseArray.keyAt(i));
            mVehicleList.add(tempVehicle);
        }

        // String.compareTo is case-sensitive, so a registration starting with 'B' sorts before one
        // starting with 'a'.
        Collections.sort(mVehicleList, new Comparator<Vehicle>() {
            @Override
            public int compare(Vehicle vehicle1, Vehicle vehicle2) {
                return vehicle1.getRegistration().compareTo(vehicle2.getRegistration());
            }
        });

        // Null means no filter is stored; that case is handled after the loop.
        int[] vehicleDisplayIDs = getSafeAndSoundApplication().getSubscriber().getVehicleDisplayIDs();
        for(final Vehicle vehicle : mVehicleList) {
            final CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox, null);
            checkBox.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.label_on_white_text_color));
            checkBox.setTextSize(16);
            String vehicleLabel = vehicle.getRegistration();
            // The name is used only when the subscriber's label setting is exactly "Name" and the
            // name is not blank; otherwise the registration stays.
            if (vehicle.getVehicleName() != null) {
                if (getSafeAndSoundApplication().getSubscriber().getVehicleLabel().equals("Name")
                        && !vehicle.getVehicleName().trim().isEmpty()) {
                    vehicleLabel = vehicle.getVehicleName();
                }
            }
            checkBox.setText(vehicleLabel);
            checkBox.setChecked(false);
            // Each box starts unchecked and is checked when its vehicle's id appears among the
            // stored display ids. With none stored, all boxes stay unchecked until CheckAll below.
            if (vehicleDisplayIDs != null) {
                for (int displayID : vehicleDisplayIDs) {
                    if (displayID == vehicle.getId()) {
                        checkBox.setChecked(true);
                    }
                }
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked is the state after the click. On uncheck, check-all is cleared,
                    // saving is allowed, and then every box is scanned; if none remains checked,
                    // the minimum-selection message is shown and saving is disabled again.
                    // Checking a box allows saving and hides that message, but it does not tick
                    // check-all, even when it was the last unchecked box.
                    if (!checkBox.isChecked()) {
                        boolean hasChecks = false;
                        mVehicleFilterUpdateButton.setEnabled(true);
                        mVehicleFilterCheckAll.setChecked(false);
                        for (int i = 0; i < mVehiclesContentLinearLayout.getChildCount(); i++) {
                            if (mVehiclesContentLinearLayout.getChildAt(i) instanceof CheckBox) {
                                CheckBox cb = (CheckBox) mVehiclesContentLinearLayout.getChildAt(i);
                                if (cb.isChecked()){
                                    hasChecks = true;
                                }
                            }
                        }

                        if (!hasChecks) {
                            ShowSnackbarMessage(getString(R.string.vehicle_filter_minimum), 0);
                            mVehicleFilterUpdateButton.setEnabled(false);
                        }
                    } else {
                        mVehicleFilterUpdateButton.setEnabled(true);
                        HideLastSnackbar();
                    }
                }
            });
            mVehiclesContentLinearLayout.addView(checkBox);
        }

        // After a rebuild nothing has changed yet, so saving stays off until the user edits.
        mVehicleFilterUpdateButton.setEnabled(false);

        // With no stored filter, every box and the check-all box are ticked. When the stored count
        // equals the vehicle count, e.g. three ids for three vehicles, every box is checked but
        // check-all stays clear, so saving then sends the explicit ids. Only the counts are
        // compared here.
        if(vehicleDisplayIDs == null) {
            CheckAll();
            mVehicleFilterCheckAll.setChecked(true);
        } else {
            if (vehicleDisplayIDs.length == mVehicleList.size()) {
                CheckAll();
                mVehicleFilterCheckAll.setChecked(false);
            }
        }

    }

    /**
     * The main screen's view comes from MainPresenter, so list and save errors are shown on it
     * rather than through this activity's own dialog helper.
     */
    private IMainView getMainView(){
        return MainPresenter.getMainView();
    }

    private void CheckAll(){
        for (int i = 0; i < mVehiclesContentLinearLayout.getChildCount(); i++) {
            if(mVehiclesContentLinearLayout.getChildAt(i) instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) mVehiclesContentLinearLayout.getChildAt(i);
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * Called if the service call for RetrieveVehicleList is unsuccessful.
     * @param errorMessage error message from the service call.
     */
    @Override
    public void RetrieveVehicleListUnsuccessful(String errorMessage, int statusCode){
        if(DebugConstants.showLogMessages) {
            Log.e(TAG, errorMessage);
        }

        // Ends the main view's processing state before showing the error.
        getMainView().SetFinishProcessing();

        String title = getString(R.string.title_retrieve_user_details_error);
        String message = errorMessage;
        String positiveButtonLabel = getString(R.string.ok);
        String negativeButtonLabel = null;
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeOnClickListener = null;

        // Unlike the save failure below, Retry here only dismisses and no new list request is
        // made, both for a timeout and for any other status except 400.
        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_retrieving_user_details);

            positiveButtonLabel = getString(R.string.retry);
            negativeButtonLabel = getString(R.string.cancel);

            positiveOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            negativeOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else {
            // Any status except 408 and 400 is treated as a network error; 400 keeps the service
            // message with one OK button.
            if (statusCode != 400) {
                title = getString(R.string.title_network_error);
                message = getString(R.string.message_failed_retrieving_user_details);

                positiveButtonLabel = getString(R.string.retry);
                negativeButtonLabel = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
        }
        getMainView().ShowAlertDialog(title, message, positiveButtonLabel, negativeButtonLabel, positiveOnClickListener, negativeOnClickListener);
    }

    /**
     * Replaces MainActivity's static vehicle map and rebuilds its vehicle helper list from the
     * same array.
     */
    public void updateVehicleMap(LongSparseArray<Vehicle> vehicleLongSparseArrayOut){
        MainActivity.setVehicleMap(vehicleLongSparseArrayOut);
        MainActivity.getVehicleHelper().createVehicleList(vehicleLongSparseArrayOut);
    }

    @Override
    public void SetVehicleDisplayIDsSuccessful() {
        // Stores the selection from the last Update click, which is null when check-all was
        // ticked, then builds the map from the subscriber's display ids.
        getSafeAndSoundApplication().getSubscriber().setDisplayVehicleIds(toIntArray(vehicleIDs));
        LongSparseArray<Vehicle> vehicleLongSparseArrayOut = new LongSparseArray<>();
        int[] vehicleDisplayIDs = getSafeAndSoundApplication().getSubscriber().getVehicleDisplayIDs();
        // Keeps only listed vehicles, keyed by id. With ids 4, 7 and 9 loaded and a stored filter
        // of 7, the map holds just vehicle 7. Ids that match no loaded vehicle add nothing.
        if (vehicleDisplayIDs != null){
            for (Vehicle vehicle : mVehicleList){
                for (int displayID : vehicleDisplayIDs){
                    if (displayID == vehicle.getId()){
                        vehicleLongSparseArrayOut.put(vehicle.getId(), vehicle);
                    }
                }
            }
            updateVehicleMap(vehicleLongSparseArrayOut);
        } else {
            // With no filter, every loaded vehicle goes into the map.
            for (Vehicle vehicle : mVehicleList){
                vehicleLongSparseArrayOut.put(vehicle.getId(), vehicle);
            }
            updateVehicleMap(vehicleLongSparseArrayOut);
        }
        // The saved state now matches the boxes, so saving is disabled until the next change.
        mVehicleFilterUpdateButton.setEnabled(false);
    }

    @Override
    public void SetVehicleDisplayIDsUnsuccessful(String errorMessage, int statusCode) {
        // The main view leaves its processing state before the dialog appears.
        MainPresenter.getMainView().SetFinishProcessing();

        String title = getString(R.string.title_set_vehicle_filter_error);
        String message = errorMessage;
        String positiveButtonLabel = getString(R.string.ok);
        String negativeButtonLabel = null;
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeOnClickListener = null;
        // On a timeout, Retry resends vehicleIDs as built at the last Update click, not as the
        // boxes stand now, and then dismisses.
        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.title_set_vehicle_filter_error);

            positiveButtonLabel = getString(R.string.retry);
            negativeButtonLabel = getString(R.string.cancel);

            positiveOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mMyVehicleFilterPresenter.UpdateVehicleFilter(SettingsConfiguration.getApiToken(), toIntArray(vehicleIDs));

                    dialog.dismiss();
                }
            };

            negativeOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else {
            // Statuses other than 400 get the same retry behaviour under a network error title;
            // 400 shows the service message with OK only.
            if (statusCode != 400) {
                title = getString(R.string.title_network_error);
                message = getString(R.string.title_set_vehicle_filter_error);

                positiveButtonLabel = getString(R.string.retry);
                negativeButtonLabel = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMyVehicleFilterPresenter.UpdateVehicleFilter(SettingsConfiguration.getApiToken(), toIntArray(vehicleIDs));

                        dialog.dismiss();
                    }
                };

                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
        }
        MainPresenter.getMainView().ShowAlertDialog(title, message, positiveButtonLabel, negativeButtonLabel, positiveOnClickListener, negativeOnClickListener);
    }
}
