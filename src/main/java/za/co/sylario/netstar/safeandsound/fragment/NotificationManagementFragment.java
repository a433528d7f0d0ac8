/*
 * Shows the user's push notification settings as groups of switches and sends each change to the
 * server. Loading goes through the presenter with the API token. The success callback rebuilds the
 * container: each group gets a group switch, a hidden disclaimer, an indented list of item
 * switches tagged with their notification ids, and a divider. Flipping an item switch records the
 * id and new state in fields, then calls UpdatePushNotification. If that update fails, the
 * recorded switch is flipped back while mRevertingSwitch keeps its listener from sending it again.
 * Failures of any call end in an alert whose buttons depend on the HTTP status.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragmentInterface.INotificationManagementFragment;
import za.co.sylario.netstar.safeandsound.model.Notification;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenter.NotificationManagementPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.INotificationManagementPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class NotificationManagementFragment extends Fragment implements INotificationManagementFragment{
    private static final String TAG = NotificationManagementFragment.class.getSimpleName();

    /**
     * Kept as a field because createSwitch and notificationGroupLayout take their context from it,
     * so both need onCreateView to have run.
     */
    View rootView;
    LinearLayout mPushNotificationContainer;
    TextView mGeneralDisclaimerTextView;

    /**
     * Together with mNotificationId, holds only the latest requested change. If a second switch
     * changes before the first update answers, a failure reverts the second switch.
     */
    boolean mIsActive;
    /**
     * A boxed Long, so it can be matched against the Long tags set by createSwitch.
     */
    Long mNotificationId;
    /**
     * True only for the duration of the revert in UpdatePushNotificationsUnsuccessful. The item
     * listener checks it to skip sending an update.
     */
    boolean mRevertingSwitch;

    INotificationManagementPresenter mNotificationManagementPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification_management, container, false);

        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        toolbar.setTitle(getActivity().getString(R.string.title_notification_management));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_notification_management));

        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);

        getMainView().HideVehicleActionContainer();
        getMainView().HideSearchResultsButton();

        // The container, the disclaimer view and the presenter must exist before
        // retrievePushNotifications and its callbacks use them.
        initialiseComponents(rootView);

        retrievePushNotifications();

        return rootView;
    }

    private void initialiseComponents(View rootView){
        mPushNotificationContainer = (LinearLayout) rootView.findViewById(R.id.PushNotificationContainer);
        mGeneralDisclaimerTextView = (TextView) rootView.findViewById(R.id.GeneralDisclaimerMessageTextView);

        mNotificationManagementPresenter = new NotificationManagementPresenter(this);
    }

    private void retrievePushNotifications(){
        // When offline, only a snackbar is shown: no busy state starts, no request is sent and the
        // container stays as it was.
        if(!CheckConnectivity.isOnline(getActivity())){
            getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        } else{
            // The busy state is set before the request and cleared by whichever callback the
            // presenter calls.
            getMainView().SetBusyProcessing();
            mNotificationManagementPresenter.RetrievePushNotifications(SettingsConfiguration.getApiToken());
        }
    }

    private IMainView getMainView() {
        return MainPresenter.getMainView();
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication(){
        return (SafeAndSoundApplication) getActivity().getApplication();
    }

    @Override
    public void RetrievePushNotificationsSuccessful(ArrayList<Notification> Notifications){
        getMainView().SetFinishProcessing();

        // Clearing first lets a reload, such as Retry after a failure, rebuild the list without
        // duplicating groups.
        mPushNotificationContainer.removeAllViews();

        for (final Notification notification : Notifications) {
            // Group switches always start on and have a null id, so they never send updates
            // themselves. A group therefore shows its items until the user turns it off.
            SwitchCompat groupSwitch = createSwitch(notification.getName(), true, null, 16, R.style.GroupTitleText);
            mPushNotificationContainer.addView(groupSwitch);

            // The general disclaimer is hidden as soon as at least one group exists. An empty list
            // leaves it as the layout set it.
            mGeneralDisclaimerTextView.setVisibility(View.GONE);
            TextView disclaimerMessage = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins and setPadding take raw pixels, so these spacings, like the padding and
            // divider margins below, are not scaled by screen density.
            params.setMargins(10, 20, 10, 20);
            disclaimerMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_hint));
            disclaimerMessage.setTextSize(12);
            disclaimerMessage.setText(R.string.push_notifications_user_alert_disclaimer_message);
            disclaimerMessage.setLayoutParams(params);
            disclaimerMessage.setVisibility(View.GONE);
            mPushNotificationContainer.addView(disclaimerMessage);

            final LinearLayout groupContainer = notificationGroupLayout();
            // The left padding of 40 pixels indents the items under their group switch.
            groupContainer.setPadding(40, 20, 0, 20);

            for (Notification.PushNotification pushNotification : notification.getPushNotifications()) {
                // Each item switch starts from the server's active flag and carries its id as its
                // tag, which lets a failed update find it again.
                SwitchCompat itemSlider = createSwitch(pushNotification.getDescription(), pushNotification.getActive(), pushNotification.getId(), 12, R.style.GroupItemText);
                groupContainer.addView(itemSlider);
            }

            mPushNotificationContainer.addView(groupContainer);

            View horizontalLine = new View(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(20, 40, 20, 40);
            horizontalLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
            horizontalLine.setLayoutParams(layoutParams);

            mPushNotificationContainer.addView(horizontalLine);

            // Turning a group off hides it and switches off every notification in it
            groupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // Turning a group on again only shows its container; the items keep the
                        // off state they were given when it was turned off.
                        groupContainer.setVisibility(View.VISIBLE);
                    } else{
                        groupContainer.setVisibility(View.GONE);
                        // Unchecking goes through setChecked, so each item that was on fires its
                        // own listener and sends its own update; items already off fire nothing.
                        // Example: a group of three items with two on sends two updates when
                        // switched off.
                        for(int switchCount = 0; switchCount < groupContainer.getChildCount(); switchCount++){
                            View switchView = groupContainer.getChildAt(switchCount);
                            if(switchView instanceof SwitchCompat){
                                ((SwitchCompat)switchView).setChecked(false);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void RetrievePushNotificationsUnsuccessful(String errorMessage, int statusCode){
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.e(TAG, errorMessage);
        }

        // These defaults apply to status 400: the server's own error text with a single OK that
        // only closes the dialog.
        String messageTitle = getString(R.string.title_failed_retrieve_notifications);
        String message = errorMessage;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = null;

        // 408: request timeout; 400: bad request keeps the server's message
        if(statusCode == 408){
            // Timeout and any other non-400 status both offer Retry, which reloads the whole list,
            // and Cancel, which only closes the dialog. Example: status 500 gets the network-error
            // title.
            messageTitle = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_retrieving_notifications);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    retrievePushNotifications();
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        } else if(statusCode != 400){
            messageTitle = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_retrieving_notifications);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    retrievePushNotifications();
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }

        getMainView().ShowAlertDialog(messageTitle, message, positiveButtonText, negativeButtonText, positionClickListener, negativeClickListener);
    }

    @Override
    public void UpdatePushNotificationSuccessful(){
        // Nothing is redrawn on success, because the switch already shows the new state.
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "Push Notification update successfully completed");
        }
    }

    @Override
    public void UpdatePushNotificationsUnsuccessful(String errorMessage, int statusCode){
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.e(TAG, errorMessage);
        }

        // findViewWithTag compares tags with equals, so the Long id matches the switch's Long tag
        // by value. If no view carries that tag, nothing is reverted.
        View failedSwitch = mPushNotificationContainer.findViewWithTag(mNotificationId);
        if(failedSwitch instanceof SwitchCompat){
            // The guard is raised only around this one setChecked call. Without it, the listener
            // would send the restored state to the server as a new update. Example: the user turns
            // id 7 on, so mIsActive is true; the update fails, and the switch goes back to off
            // with no request.
            mRevertingSwitch = true;
            ((SwitchCompat) failedSwitch).setChecked(!mIsActive);
            mRevertingSwitch = false;
        }

        // Status handling matches the retrieval failure: 400 keeps the server's text with an OK
        // button only.
        String messageTitle = getString(R.string.title_failed_update_notification);
        String message = errorMessage;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = null;

        // 408: request timeout; 400: bad request keeps the server's message
        if(statusCode == 408){
            messageTitle = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_retrieving_notifications);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry here reloads the whole list from the server rather than resending the
                    // single update, so the switches are rebuilt from the server's stored state.
                    retrievePushNotifications();
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        } else if(statusCode != 400){
            messageTitle = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_retrieving_notifications);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    retrievePushNotifications();
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener= new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }

        getMainView().ShowAlertDialog(messageTitle, message, positiveButtonText, negativeButtonText, positionClickListener, negativeClickListener);
    }

    // A null notificationId marks a group switch, which sends no update of its own
    private SwitchCompat createSwitch(String switchName, boolean setSwitchOn, final Long notificationId, int textSize, int textAppearance) {
        // The context comes from rootView, so this may only run after onCreateView.
        SwitchCompat itemSlide = new SwitchCompat(rootView.getContext());
        itemSlide.setText(switchName);
        itemSlide.setTextSize(textSize);
        itemSlide.setTextAppearance(getActivity(), textAppearance);
        itemSlide.setChecked(setSwitchOn);
        // The tag is null for group switches and the notification id for item switches.
        itemSlide.setTag(notificationId);

        // The listener is attached after setChecked, so applying the server's initial state sends
        // no update. After this point every change calls the presenter, including changes made in
        // code, except restoring a switch after a failed update.
        itemSlide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton commandButton, boolean onCheckedChanged) {
                // Only item switches send updates, and only when the change is not a revert.
                if(notificationId != null && !mRevertingSwitch) {
                    // Recorded before the request so the failure callback knows which switch to
                    // restore and to which state.
                    mNotificationId = notificationId;
                    mIsActive = onCheckedChanged;
                    getMainView().SetBusyProcessing();
                    mNotificationManagementPresenter.UpdatePushNotification(SettingsConfiguration.getApiToken(), notificationId, onCheckedChanged);
                }
            }
        });

        return itemSlide;
    }

    /**
     * Builds a vertical layout filling its parent. It holds one group's item switches, so the
     * group switch can hide them all at once.
     */
    private LinearLayout notificationGroupLayout() {
        LinearLayout groupLayout = new LinearLayout(rootView.getContext());
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        groupLayout.setLayoutParams(layoutParams);

        return groupLayout;
    }
}
