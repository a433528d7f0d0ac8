/*
 * Shows a list of FAQ entries fetched through FaqPresenter, which calls back into this fragment
 * through IFaqFragment with either a list or an error. Creating the view also sets the toolbar
 * title, enables the drawer indicator and hides the vehicle action and search results controls on
 * the main view. Successful results are filtered before display. Failures open an alert dialog
 * whose text and buttons depend on the HTTP status, and its retry buttons call the same
 * connectivity-checked fetch again.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.FaqListAdapter;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IFaqFragment;
import za.co.sylario.netstar.safeandsound.model.FAQ;
import za.co.sylario.netstar.safeandsound.presenter.FaqPresenter;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IFaqPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class FaqFragment extends Fragment implements IFaqFragment {
    private static String TAG = FaqFragment.class.getSimpleName();
    LinearLayout mFaqLayout;
    RecyclerView mFaqRecyclerView;
    FaqListAdapter mFaqListAdapter;
    IFaqPresenter mFaqPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);

        // Set title bar.
        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        toolbar.setTitle(getActivity().getString(R.string.title_activity_faq));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_activity_faq));
        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        getMainView().HideVehicleActionContainer();
        getMainView().HideSearchResultsButton();

        mFaqLayout = (LinearLayout) rootView.findViewById(R.id.faqLinearLayout);
        mFaqRecyclerView = (RecyclerView) rootView.findViewById(R.id.faqRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mFaqRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts empty and is refreshed only when the presenter reports success, so
        // the list is blank while loading or offline.
        mFaqListAdapter = new FaqListAdapter(new ArrayList<FAQ>());
        mFaqRecyclerView.setAdapter(mFaqListAdapter);

        // A new presenter and a new fetch are made on every view creation, so each return to this
        // screen requests the FAQs again.
        mFaqPresenter = new FaqPresenter(this);
        retrieveFAQs();

        return rootView;
    }

    /**
     * When offline no request is made and only a snackbar is shown, so the list stays as it was.
     */
    private void retrieveFAQs() {
        // Check connectivity.
        if (!CheckConnectivity.isOnline(getActivity())) {
            getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        } else {
            // Obtain FAQ's from Api through the presenter.
            mFaqPresenter.RetrieveFAQs();
        }
    }

    /**
     * Returns the main View implementation for MVP.
     *
     * @return The View implementation.
     */
    private IMainView getMainView() {
        return MainPresenter.getMainView();
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication() {
        return (SafeAndSoundApplication) this.getActivity().getApplication();
    }

    @Override
    public void RetrieveFAQSuccessful(ArrayList<FAQ> faqList) {
        getMainView().SetFinishProcessing();

        // Entries whose question or answer is null or empty are dropped. Example: of three entries
        // where one has an empty answer, two are shown. The capacity equals the input size, the
        // most the filtered list can hold.
        ArrayList<FAQ> cleanFaqList = new ArrayList<>(faqList.size());
        for (FAQ faq: faqList) {
            if (!TextUtils.isEmpty(faq.getQuestion()) && !TextUtils.isEmpty(faq.getAnswer())) {
                cleanFaqList.add(faq);
            }
        }

        mFaqListAdapter.refresh(cleanFaqList);
    }

    @Override
    public void RetrieveFAQUnsuccessful(String errorMessage, int statusCode) {
        getMainView().SetFinishProcessing();
        String title, message, positiveText, negativeText;
        DialogInterface.OnClickListener positiveClickListener, negativeClickListener;

        // Concatenating with an empty string lets a null message be logged as the text null.
        if (DebugConstants.showLogMessages) Log.e(TAG, "" + errorMessage);

        // Defaults show the received message with a single OK button and no negative button;
        // status 400 keeps them unchanged.
        title = getString(R.string.title_retrieve_faq_error);
        message = errorMessage;
        positiveText = getString(R.string.ok);
        negativeText = null;
        positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        negativeClickListener = null;

        // Status 408 gets a timeout title and any other non-400 status a network error title, both
        // with a fixed failure message and Retry and Cancel buttons.
        if (statusCode == 400) {
            // Bad request: show the received error message as it is.
        }
        else if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_retrieving_faqs);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry goes back through retrieveFAQs, so connectivity is checked again
                    // before the presenter is called.
                    retrieveFAQs();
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
        else {
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_retrieving_faqs);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    retrieveFAQs();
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
        getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
    }
}
