/*
 * Lets the user send feedback. On creation it sets the toolbar title, hides the main screen's
 * vehicle and search controls, wires up the form and asks the presenter for the list of assistance
 * types. The presenter answers through the Retrieve... and Submit... callbacks. Each callback ends
 * the busy indicator on the main view and then either fills the spinner or shows an alert dialog.
 * A submission needs a selected type, so if the spinner is still empty it reloads the types
 * instead of sending. A sent feedback carries the chosen type, the typed message, the API token
 * and a one-line device description, packed into a TraceInfo.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IFeedbackFragment;
import za.co.sylario.netstar.safeandsound.model.TraceInfo;
import za.co.sylario.netstar.safeandsound.presenter.FeedbackPresenter;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IFeedbackPresenter;
import za.co.sylario.netstar.safeandsound.utility.DeviceUtility;
import za.co.sylario.netstar.safeandsound.utility.KeyboardUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class FeedbackFragment extends Fragment implements IFeedbackFragment {
    private static String TAG = FeedbackFragment.class.getSimpleName();

    private Spinner mFeedbackSpinner;
    private EditText mFeedbackMessageEditText;
    private Button mCancelButton;
    private Button mSubmitButton;

    /**
     * A new presenter is created in every onCreateView, so each new view gets its own presenter
     * bound to this fragment.
     */
    IFeedbackPresenter mFeedbackPresenter;
    /**
     * Rebuilt on every successful load of the types. It wraps the list object the presenter passed
     * in, after that list has been sorted in place.
     */
    ArrayAdapter<String> mSpinnerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        toolbar.setTitle(getActivity().getString(R.string.title_activity_feedback));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_activity_feedback));

        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);

        getMainView().HideVehicleActionContainer();
        getMainView().HideSearchResultsButton();

        mFeedbackSpinner = (Spinner) rootView.findViewById(R.id.feedbackSpinner);
        mFeedbackMessageEditText = (EditText) rootView.findViewById(R.id.feedbackMessageEditText);
        mCancelButton = (Button) rootView.findViewById(R.id.CancelFeedbackButton);
        mSubmitButton = (Button) rootView.findViewById(R.id.SubmitFeedbackButton);

        // The presenter must exist before retrieveFeedbackAssistanceTypes runs a few lines below,
        // because that call goes straight to it.
        mFeedbackPresenter = new FeedbackPresenter(this);

        setHandlers();


        retrieveFeedbackAssistanceTypes();

        return rootView;
    }

    /**
     * Cancel simply goes back. Submit goes through submitButtonClick, which the Retry buttons of
     * the submit-failure dialog also use.
     */
    public void setHandlers() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitButtonClick();
            }
        });

        mFeedbackMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only while the message holds at least one character, and a
                // lone space counts. Clearing the field disables it again.
                if (editable.toString().length() > 0) {
                    mSubmitButton.setEnabled(true);
                } else {
                    mSubmitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void SetFeedbackMessageError(String errorMessage) {
        // This callback ends the busy state as well, so the indicator started for a submit is
        // cleared even when the presenter rejects the message.
        getMainView().SetFinishProcessing();
        mFeedbackMessageEditText.setError(errorMessage);
    }

    @Override
    public void ClearAllErrors() {
        getMainView().SetFinishProcessing();
        // Passing null removes the error text and its icon from the field.
        mFeedbackMessageEditText.setError(null);
    }

    private IMainView getMainView() {
        // The main view comes from a static accessor on MainPresenter, not from the hosting
        // activity.
        return MainPresenter.getMainView();
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication(){
        // Needs the fragment to be attached, because getActivity() returns null once it is
        // detached.
        return (SafeAndSoundApplication) getActivity().getApplication();
    }

    @Override
    public void RetrieveFeedbackAssistanceTypesSuccessful(ArrayList<String> feedbackCategoryList){
        // The busy state is cleared before the attachment check. That way the indicator stops even
        // when the answer arrives after the user has left this screen.
        getMainView().SetFinishProcessing();
        if (getActivity() == null) {
            return;
        }

        // Sorts the presenter's list in place, in natural String order. That order is
        // case-sensitive, so entries starting with an uppercase letter come before lowercase ones.
        Collections.sort(feedbackCategoryList);
        mSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_detail_item, feedbackCategoryList);
        mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_detail_dropdown_item);
        mFeedbackSpinner.setAdapter(mSpinnerAdapter);

        // Preselects the entry equal to the report_a_bug string. Example: a sorted list of three
        // with the match at index 1 gives setSelection(1). With no match the spinner keeps its
        // first item, and with two equal entries the later index is selected last.
        for (int FeedbackCategoryCounter = 0; FeedbackCategoryCounter < feedbackCategoryList.size(); FeedbackCategoryCounter++) {
            if (feedbackCategoryList.get(FeedbackCategoryCounter).equals(getActivity().getString(R.string.report_a_bug))) {
                mFeedbackSpinner.setSelection(FeedbackCategoryCounter);
            }
        }
    }

    @Override
    public void RetrieveFeedbackAssistanceTypesUnsuccessful(String errorMessage, int statusCode){
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.e(TAG, errorMessage);
        }

        // Without the types the form cannot be submitted. So this dialog offers only Retry, which
        // reloads the types, or Cancel, which leaves the screen.
        String messageTitle = getSafeAndSoundApplication().getResources().getString(R.string.title_network_error);
        String message = getSafeAndSoundApplication().getResources().getString(R.string.message_failed_retrieving_feedback_assistance_types);
        String positiveButtonText = getSafeAndSoundApplication().getResources().getString(R.string.retry);
        String negativeButtonText = getSafeAndSoundApplication().getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                retrieveFeedbackAssistanceTypes();
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The dialog can still be clicked after the fragment is detached, so going back is
                // skipped when there is no activity.
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        };

        // 408: request timeout
        if(statusCode == 408){
            // On a timeout only the title changes; the body stays the generic retrieval-failure
            // message.
            messageTitle = getString(R.string.title_timeout_error);
        }

        getMainView().ShowAlertDialog(messageTitle, message, positiveButtonText, negativeButtonText, positionClickListener, negativeClickListener);
    }

    @Override
    public void SubmitFeedbackSuccessful(String successMessage){
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.d(TAG, successMessage);
        }

        String messageTitle = getSafeAndSoundApplication().getResources().getString(R.string.title_feedback_submission);
        String positiveButtonText = getSafeAndSoundApplication().getResources().getString(R.string.ok);
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        };

        // The server's success text becomes the dialog body and no negative button is passed.
        // Pressing OK closes the dialog and returns to the previous screen if still attached.
        getMainView().ShowAlertDialog(messageTitle, successMessage, positiveButtonText, null, positionClickListener, null);
    }

    @Override
    public void SubmitFeedbackUnsuccessful(String errorMessage, int statusCode){
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.e(TAG, errorMessage);
        }

        // These defaults apply to status 400: the server's own error text with an OK button that
        // only closes the dialog.
        String messageTitle = getSafeAndSoundApplication().getResources().getString(R.string.title_failed_feedback_submission);
        String message = errorMessage;
        String positiveButtonText = getSafeAndSoundApplication().getResources().getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = null;

        // 408: request timeout; 400: bad request keeps the server's message
        if(statusCode == 408){
            messageTitle = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_feedback_submission);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry rebuilds the request from the current spinner and message. Any edits
                    // made since the failure are therefore sent.
                    submitButtonClick();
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
            // Any other status, for example 500, gets the network-error title and the same Retry
            // and Cancel choice as a timeout.
            messageTitle = getSafeAndSoundApplication().getResources().getString(R.string.title_network_error);
            message = getSafeAndSoundApplication().getResources().getString(R.string.message_failed_feedback_submission);
            positiveButtonText = getSafeAndSoundApplication().getResources().getString(R.string.retry);
            negativeButtonText = getSafeAndSoundApplication().getResources().getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    submitButtonClick();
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

        getMainView().ShowAlertDialog(messageTitle, message, positiveButtonText, negativeButtonText, positiveClickListener, negativeClickListener);
    }

    private void retrieveFeedbackAssistanceTypes() {
        // When offline, only a snackbar is shown: no busy state starts and no request is sent.
        // Pressing Submit later while the spinner is still empty calls this method again.
        if (!CheckConnectivity.isOnline(getActivity())) {
            getMainView().ShowSnackbarMessage(getSafeAndSoundApplication().getResources().getString(R.string.no_connectivity), 0);
        } else {
            mFeedbackPresenter.RetrieveFeedbackAssistanceTypes();
            getMainView().SetBusyProcessing();
        }
    }

    private void submitButtonClick() {
        // Runs both for the Submit button and for Retry in the submit-failure dialog, and hides
        // the keyboard in both cases.
        KeyboardUtility.hideKeyboard(getActivity());

        // No selected item means the types never loaded (no adapter, or an empty one). In that
        // case this reloads them instead of submitting. The busy state is left to
        // retrieveFeedbackAssistanceTypes, which sets it only when online.
        if (mFeedbackSpinner.getSelectedItem() == null) {
            retrieveFeedbackAssistanceTypes();
            return;
        }

        getMainView().SetBusyProcessing();

        int screenWidth = 0;
        int screenHeight = 0;

        // Reads the default display's size in pixels through the main view's application context,
        // for the device description below.
        WindowManager wm = (WindowManager) getMainView().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        TraceInfo traceInfo = new TraceInfo();
        traceInfo.setToken(SettingsConfiguration.getApiToken());
        traceInfo.setAssistanceType(mFeedbackSpinner.getSelectedItem().toString());
        // The request field is sent empty; the user's text goes in the message.
        traceInfo.setRequest("");
        traceInfo.setMessage(mFeedbackMessageEditText.getText().toString());

        // Builds one semicolon-separated line after a fixed app version label. Example: SDK 23 on
        // a 1080 by 1920 screen adds "Android OS Version: 23; Screen Width: 1080; Screen Height:
        // 1920; Device: " followed by the device name.
        String clientVersion = "App Version: 1.6.1908.1502; " +
                "Android OS Version: " + Build.VERSION.SDK_INT + "; " +
                "Screen Width: " + screenWidth + "; " +
                "Screen Height: " + screenHeight + "; " +
                "Device: " + DeviceUtility.getDeviceName();

        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "Version Info: " + clientVersion);
        }

        traceInfo.setVersion(clientVersion);

        // The presenter answers through SubmitFeedbackSuccessful or SubmitFeedbackUnsuccessful,
        // which end the busy state set above.
        mFeedbackPresenter.SubmitFeedback(traceInfo);
    }
}
