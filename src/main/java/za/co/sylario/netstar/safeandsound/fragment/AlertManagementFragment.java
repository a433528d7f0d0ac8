/*
 * Shows the user's alert notifications in an expandable list grouped by editor metadata, and lets
 * them create, edit and delete alerts. onCreateView wires up the views and an empty adapter, then
 * asks the presenter to fetch alerts. The presenter answers through
 * RetrieveAlertNotificationsSuccessful or RetrieveAlertNotificationsUnsuccessful: the first fills
 * the list through populateExpandableListView, the second shows an error dialog through the main
 * view. The fetched list is kept in mAlertNotificationList, which EditAlertNotification,
 * DeleteAlertNotification and GetAlertNotification search by group and child name. A successful
 * delete and an EventBus RefreshAlertManagement event both fetch the list again.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.AlertManagementExpandableListAdapter;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IAlertManagementFragment;
import za.co.sylario.netstar.safeandsound.model.AlertNotification;
import za.co.sylario.netstar.safeandsound.model.AlertNotificationGroup;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.presenter.AlertManagementPresenter;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IAlertManagementPresenter;
import za.co.sylario.netstar.safeandsound.view.AlertAddEditActivity;
import za.co.sylario.netstar.safeandsound.view.ZoneManagementActivity;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

/**
 * Fragment acting as the view side of the alert management presenter; the presenter and the
 * adapter both receive this instance and call back into it.
 */
public class AlertManagementFragment extends Fragment implements IAlertManagementFragment {

    private static final String TAG = AlertManagementFragment.class.getSimpleName();

    // Presenters
    private IAlertManagementPresenter mAlertManagementPresenter;

    // Adapters
    private AlertManagementExpandableListAdapter mAlertManagementExpandableListAdapter;

    // View components
    private TextView mAddAlertTextView;
    /**
     * Shown in place of the list whenever there are no alerts to show or retrieval failed; the two
     * views are always toggled together.
     */
    private TextView mAlertsEmptyTextView;
    private ExpandableListView mAlertExpandableListView;
    private Button mManageZonesButton;

    // Lists
    private ArrayList<AlertNotification> mAlertNotificationList;

    /**
     * initialiseComponents must run before retrieveAlertNotifications so the presenter and views
     * exist when its callbacks arrive. The toolbar title is set both on the Toolbar and through
     * the toolbar helper, and the vehicle and search controls of the shared main view are hidden
     * for this screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alert_management, container, false);
        initialiseComponents(rootView);
        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        toolbar.setTitle(getActivity().getString(R.string.title_fragment_alert_management));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_fragment_alert_management));
        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        getMainView().HideVehicleActionContainer();
        getMainView().HideSearchResultsButton();
        retrieveAlertNotifications();
        // greenrobot EventBus rejects a second register of the same subscriber, so this is paired
        // with the unregister in onDestroyView, giving one registration per created view.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops refresh events from reaching the fragment once its views are
        // gone.
        EventBus.getDefault().unregister(this);
    }

    // Initialise view components and event handlers.
    private void initialiseComponents(View rootView) {
        // Presenter
        mAlertManagementPresenter = new AlertManagementPresenter(this);
        // View components
        mAddAlertTextView = (TextView)rootView.findViewById(R.id.AddAlertTextView);
        // The presenter is created first, so it is available before any handler or callback can
        // use it.
        mAlertsEmptyTextView = (TextView)rootView.findViewById(R.id.AlertsEmptyTextView);
        mManageZonesButton = (Button)rootView.findViewById(R.id.ManageZonesButton);
        mAlertExpandableListView = (ExpandableListView)rootView.findViewById(R.id.AlertListView);
        // Handlers
        setHandlers();
        // Adapters
        List<String> listHeader = new ArrayList<>();
        HashMap<String, List<String>> listChildren = new HashMap<>();
        // The adapter starts with an empty header list and child map; populateExpandableListView
        // supplies real data later through refresh.
        mAlertManagementExpandableListAdapter = new AlertManagementExpandableListAdapter(getActivity().getApplicationContext(), this, listHeader, listChildren);
        // Item divider
        mAlertExpandableListView.setChildDivider(ContextCompat.getDrawable(getActivity(), R.color.transparent));
        // Item adapter
        mAlertExpandableListView.setAdapter(mAlertManagementExpandableListAdapter);
    }

    // Set view component event handlers.
    private void setHandlers() {
        // Add opens the editor with ACTION "CREATE" and a freshly constructed, empty
        // AlertNotification for it to fill in.
        mAddAlertTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle transitionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
                Intent intent = new Intent(getActivity(), AlertAddEditActivity.class);
                intent.putExtra("ACTION", "CREATE");
                intent.putExtra("ALERT_NOTIFICATION_ITEM", new AlertNotification());
                getActivity().startActivity(intent, transitionBundle);
            }
        });

        // Opens zone management with the same scene transition; no extras are passed.
        mManageZonesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle transitionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
                Intent intent = new Intent(getActivity(), ZoneManagementActivity.class);
                getActivity().startActivity(intent, transitionBundle);
            }
        });
    }

    // Retrieve the main view.
    private IMainView getMainView() {
        // The main view comes from a static on MainPresenter rather than from this fragment's
        // activity.
        return MainPresenter.getMainView();
    }

    // Retrieve instance of application.
    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication() {
        // Assumes the hosting activity's Application object is a SafeAndSoundApplication; the cast
        // fails otherwise.
        return (SafeAndSoundApplication)getActivity().getApplication();
    }

    // Retrieve alert notifications.
    private void retrieveAlertNotifications() {
        // Check if we have an active internet connection
        if (!CheckConnectivity.isOnline(getActivity())) {
            // Failed
            getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), Snackbar.LENGTH_LONG);
        } else {
            // Succeeded
            getMainView().SetBusyProcessing();
            // Busy state is set only when a request is actually sent; when offline only the
            // snackbar is shown and the list keeps its current state. The failure handlers below
            // clear the busy state with SetFinishProcessing.
            mAlertManagementPresenter.RetrieveAlertNotifications(SettingsConfiguration.getApiToken());
        }
    }

    /**
     * The result is stored even when null or empty, so later lookups always search the latest
     * response. A non-empty list is grouped and shown; null or empty swaps in the empty-state
     * text. populateExpandableListView sorts the same list object in place, so
     * mAlertNotificationList ends up sorted by name too.
     */
    @Override public void RetrieveAlertNotificationsSuccessful(ArrayList<AlertNotification> alertNotifications) {
        mAlertNotificationList = alertNotifications;
        if (alertNotifications != null && alertNotifications.size() > 0) {
            // Populate expandable list view
            populateExpandableListView(alertNotifications);
            mAlertsEmptyTextView.setVisibility(View.GONE);
            mAlertExpandableListView.setVisibility(View.VISIBLE);
        } else {
            mAlertsEmptyTextView.setVisibility(View.VISIBLE);
            mAlertExpandableListView.setVisibility(View.GONE);
        }
    }

    /**
     * On failure the list is hidden but mAlertNotificationList keeps the previous result. The
     * dialog is chosen by status code: 408 gives a timeout title, 400 shows the server's message
     * as it is with a single OK, and any other code gives a network error title. Timeout and
     * network errors replace the message with a generic one and offer Retry and Cancel.
     */
    @Override
    public void RetrieveAlertNotificationsUnsuccessful(String errorMessage, int statusCode) {
        mAlertsEmptyTextView.setVisibility(View.VISIBLE);
        mAlertExpandableListView.setVisibility(View.GONE);
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages)
            Log.e(TAG, errorMessage);

        String alertTitle = getString(R.string.title_failed_retrieving_alert_list);
        String alertMessage = errorMessage;
        String positiveButtonLabel = getString(R.string.ok);
        // The negative label and listener start as null for the OK-only case; only the 408 and
        // fallback branches set them.
        String negativeButtonLabel = null;
        DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeButtonClickListener = null;

        // For example, statusCode 408 shows the timeout title with Retry; 500 or 0 fall through to
        // the network error branch. Retry calls retrieveAlertNotifications, which checks
        // connectivity again before sending.
        if (statusCode == 408) {
            // Request timeout
            alertTitle = getString(R.string.title_timeout_error);
            alertMessage = getString(R.string.message_failed_retrieving_alert_notifications);
            positiveButtonLabel = getString(R.string.retry);
            negativeButtonLabel = getString(R.string.cancel);
            positiveButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retrieveAlertNotifications();
                    dialog.dismiss();
                }
            };
            negativeButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else if (statusCode == 400) {
            // Bad request
            // Show payload returned message as is!
        } else {
            // Network failure or any other error
            alertTitle = getString(R.string.title_network_error);
            alertMessage = getString(R.string.message_failed_retrieving_alert_notifications);
            positiveButtonLabel = getString(R.string.retry);
            negativeButtonLabel = getString(R.string.cancel);
            positiveButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retrieveAlertNotifications();
                    dialog.dismiss();
                }
            };
            negativeButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        getMainView().ShowAlertDialog(
                alertTitle,
                alertMessage,
                positiveButtonLabel,
                negativeButtonLabel,
                positiveButtonClickListener,
                negativeButtonClickListener
        );
    }

    /**
     * Nothing is deleted until the user confirms with Proceed. The list is then searched for the
     * first alert whose editor metadata equals group and whose name equals child. "Geo-Fencing"
     * alerts are matched under the group "Geo Zone", mirroring how populateExpandableListView
     * renames that header. If several alerts share a group and name, only the first in the list's
     * current order is deleted.
     */
    @Override
    public void DeleteAlertNotification(final String group, final String child) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "DeleteAlertNotification: group: " + group + " | child: " + child);

        String alertTitle = getString(R.string.title_delete_alert);
        String alertMessage = getString(R.string.message_proceed);
        String positiveButtonLabel = getString(R.string.proceed);
        String negativeButtonLabel = getString(R.string.cancel);
        DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mAlertNotificationList != null) {
                    for (AlertNotification currentAlert : mAlertNotificationList) {
                        // A null name becomes "" so equals does not throw, and such an alert then
                        // matches an empty child label.
                        if (currentAlert.getName() == null) currentAlert.setName("");
                        if (currentAlert.getEditorMetadata().equals(group) &&
                                currentAlert.getName().equals(child)) {
                            // The request goes out by numeric id; the outcome comes back through
                            // DeleteAlertNotificationSuccessful or
                            // DeleteAlertNotificationUnsuccessful.
                            mAlertManagementPresenter.DeleteAlertNotification(
                                    SettingsConfiguration.getApiToken(), currentAlert.getId().longValue()
                            );
                            break;
                        }
                        // For example, an alert with metadata "Geo-Fencing" and name "Home" is
                        // listed as child "Home" under "Geo Zone". The first test fails because
                        // "Geo-Fencing" differs from "Geo Zone", so this one is what matches it.
                        if (currentAlert.getEditorMetadata().equals("Geo-Fencing") &&
                                "Geo Zone".equals(group) &&
                                currentAlert.getName().equals(child)) {
                            mAlertManagementPresenter.DeleteAlertNotification(
                                    SettingsConfiguration.getApiToken(), currentAlert.getId().longValue()
                            );
                            break;
                        }
                    }
                }
                // The dialog is dismissed whether or not a match was found; when none matches, no
                // request is sent.
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        getMainView().ShowAlertDialog(
                alertTitle,
                alertMessage,
                positiveButtonLabel,
                negativeButtonLabel,
                positiveButtonClickListener,
                negativeButtonClickListener
        );
    }

    /**
     * Fetching again rebuilds the list from the server, so the deleted alert disappears without
     * editing local state.
     */
    @Override
    public void DeleteAlertNotificationSuccessful() {
        retrieveAlertNotifications();
    }

    /**
     * Uses the same status-code mapping as retrieval, with delete-specific titles and messages.
     * Retry here calls retrieveAlertNotifications, which fetches the list again and does not
     * resend the delete.
     */
    @Override
    public void DeleteAlertNotificationUnsuccessful(String errorMessage, int statusCode) {
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages)
            Log.e(TAG, errorMessage);

        String alertTitle = getString(R.string.title_failed_delete_alert);
        String alertMessage = errorMessage;
        String positiveButtonLabel = getString(R.string.ok);
        String negativeButtonLabel = null;
        DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeButtonClickListener = null;

        if (statusCode == 408) {
            // Request timeout
            alertTitle = getString(R.string.title_timeout_error);
            alertMessage = getString(R.string.message_failed_deleting_alert_notification);
            positiveButtonLabel = getString(R.string.retry);
            negativeButtonLabel = getString(R.string.cancel);
            positiveButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retrieveAlertNotifications();
                    dialog.dismiss();
                }
            };
            negativeButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else if (statusCode == 400) {
            // Bad request
            // Show payload returned message as is!
        } else {
            // Network failure or any other error
            alertTitle = getString(R.string.title_network_error);
            alertMessage = getString(R.string.message_failed_deleting_alert_notification);
            positiveButtonLabel = getString(R.string.retry);
            negativeButtonLabel = getString(R.string.cancel);
            positiveButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retrieveAlertNotifications();
                    dialog.dismiss();
                }
            };
            negativeButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        getMainView().ShowAlertDialog(
                alertTitle,
                alertMessage,
                positiveButtonLabel,
                negativeButtonLabel,
                positiveButtonClickListener,
                negativeButtonClickListener
        );
    }

    /**
     * Uses the same group and child matching as DeleteAlertNotification, including the "Geo Zone"
     * to "Geo-Fencing" mapping. The first match is opened in the editor with ACTION "EDIT" and the
     * stored alert object as the item. When nothing matches, nothing happens.
     */
    @Override
    public void EditAlertNotification(String group, String child) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "EditAlertNotification: group: " + group + " | child: " + child);

        if (mAlertNotificationList != null) {
            for (AlertNotification currentAlert : mAlertNotificationList) {
                if (currentAlert.getName() == null) currentAlert.setName("");
                if (currentAlert.getEditorMetadata().equals(group) &&
                        currentAlert.getName().equals(child)) {
                    Bundle transitionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
                    Intent intent = new Intent(getActivity(), AlertAddEditActivity.class);
                    intent.putExtra("ACTION", "EDIT");
                    intent.putExtra("ALERT_NOTIFICATION_ITEM", currentAlert);
                    getActivity().startActivity(intent, transitionBundle);
                    break;
                }
                if (currentAlert.getEditorMetadata().equals("Geo-Fencing") &&
                        "Geo Zone".equals(group) &&
                        currentAlert.getName().equals(child)) {
                    Bundle transitionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
                    Intent intent = new Intent(getActivity(), AlertAddEditActivity.class);
                    intent.putExtra("ACTION", "EDIT");
                    intent.putExtra("ALERT_NOTIFICATION_ITEM", currentAlert);
                    getActivity().startActivity(intent, transitionBundle);
                    break;
                }
            }
        }
    }

    /**
     * Never returns null: with no stored list or no match it returns a new empty
     * AlertNotification. A match returns the instance held in mAlertNotificationList itself, so
     * changes to it affect later lookups.
     */
    @Override
    public AlertNotification GetAlertNotification(String group, String child) {
        AlertNotification alertNotification = new AlertNotification();
        if (mAlertNotificationList != null) {
            for (AlertNotification currentAlert : mAlertNotificationList) {
                if (currentAlert.getName() == null) currentAlert.setName("");
                if (currentAlert.getEditorMetadata().equals(group) &&
                        currentAlert.getName().equals(child)) {
                    alertNotification = currentAlert;
                    break;
                }
                if (currentAlert.getEditorMetadata().equals("Geo-Fencing") &&
                        "Geo Zone".equals(group) &&
                        currentAlert.getName().equals(child)) {
                    alertNotification = currentAlert;
                    break;
                }
            }
        }
        return alertNotification;
    }

    // Populate expandable list view with alerts.
    private void populateExpandableListView(ArrayList<AlertNotification> alertNotifications) {
        // Gathers the distinct group headers, putting "Geo Zone" in place of "Geo-Fencing".
        // Example: metadata Speed, Geo-Fencing, battery, Speed gives the headers Speed, Geo Zone,
        // battery.
        ArrayList<String> listDataHeader = new ArrayList<>();
        for (AlertNotification currentAlert : alertNotifications) {
            // Names are normalised here first, so the name sort and the child lists below never
            // meet a null name.
            if (currentAlert.getName() == null) currentAlert.setName("");
            if (!listDataHeader.contains(currentAlert.getEditorMetadata()) &&
                    !currentAlert.getEditorMetadata().equals("Geo-Fencing")) {
                listDataHeader.add(currentAlert.getEditorMetadata());
            }
            if (!listDataHeader.contains("Geo Zone") && "Geo-Fencing".equals(currentAlert.getEditorMetadata())) {
                listDataHeader.add("Geo Zone");
            }
        }
        // Headers are sorted ignoring case, so the example becomes battery, Geo Zone, Speed
        // instead of the plain String order that puts uppercase first.
        Collections.sort(listDataHeader, new Comparator<String>() {
            @Override
            public int compare(String item1, String item2) {
                return item1.toLowerCase().compareTo(item2.toLowerCase());
            }
        });
        // One group per header, in the sorted header order; the index i then refers to the same
        // group in both lists.
        ArrayList<AlertNotificationGroup> listDataGroup = new ArrayList<>();
        for (int i = 0; i < listDataHeader.size(); i++) {
            listDataGroup.add(new AlertNotificationGroup(listDataHeader.get(i)));
        }
        // Sorting the alerts by lowercase name before distribution leaves every group's children
        // in case-insensitive name order. This reorders the caller's list in place.
        Collections.sort(alertNotifications, new Comparator<AlertNotification>() {
            @Override
            public int compare(AlertNotification item1, AlertNotification item2) {
                return item1.getName().toLowerCase().compareTo(item2.getName().toLowerCase());
            }
        });
        // Each alert is added to the group whose name equals its metadata, and "Geo-Fencing"
        // alerts are added to "Geo Zone". Duplicate names stay as separate child entries.
        for (AlertNotification currentAlert : alertNotifications) {
            for (int i = 0; i < listDataGroup.size(); i++) {
                if (currentAlert.getEditorMetadata().equals(listDataGroup.get(i).getGroupName())) {
                    listDataGroup.get(i).getGroupChildren().add(currentAlert.getName());
                }
                if ("Geo Zone".equals(listDataGroup.get(i).getGroupName()) &&
                        "Geo-Fencing".equals(currentAlert.getEditorMetadata())) {
                    listDataGroup.get(i).getGroupChildren().add(currentAlert.getName());
                }
            }
        }
        // Keys the child lists by header text; this relies on listDataHeader and listDataGroup
        // sharing indexes, since both were built in the same sorted order.
        HashMap<String, List<String>> listDataChild = new HashMap<>();
        for (int i = 0; i < listDataHeader.size(); i++) {
            listDataChild.put(listDataHeader.get(i), listDataGroup.get(i).getGroupChildren());
        }
        // Only the header list and the name lists reach the adapter; full alert objects are looked
        // up again by group and child name through the methods above.
        if (mAlertManagementExpandableListAdapter != null)
            mAlertManagementExpandableListAdapter.refresh(listDataHeader, listDataChild);
    }


    /**
     * greenrobot EventBus delivers RefreshAlertManagement events to this method on the main thread
     * because of its name. Any exception thrown while fetching again is caught, and it is logged
     * only when the debug flag is on.
     */
    public void onEventMainThread(Events.RefreshAlertManagement refresh) {
        try {
            retrieveAlertNotifications();
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, ex.toString());
        }
    }

}
