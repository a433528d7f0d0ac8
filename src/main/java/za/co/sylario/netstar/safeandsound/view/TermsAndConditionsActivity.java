/*
 * Fetches the terms and conditions text through a presenter, shows it in a text view, and reports
 * failures in an alert dialog. The presenter is created in onSetPresenters. It is used by
 * retrieveTermsAndConditions, which onSetControls calls right after binding the text view, so the
 * presenter must exist before onSetControls runs. The presenter answers through
 * RetrieveTermsAndConditionsSuccessful or RetrieveTermsAndConditionsUnsuccessful, and the dialog's
 * Retry button loops back into the same fetch.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.presenter.TermsAndConditionsPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.ITermsAndConditionsPresenter;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.ITermsAndConditionsView;

/**
 * This class retrieves the terms and conditions from the service and displays them.
 */
public class TermsAndConditionsActivity extends BaseActivity implements ITermsAndConditionsView {
    private static final String TAG = TermsAndConditionsActivity.class.getSimpleName();

    /**
     * Null until onSetPresenters runs; every fetch dereferences it.
     */
    ITermsAndConditionsPresenter mTermsAndConditionsPresenter = null;

    TextView mTermsAndConditionsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            // The up arrow drawable is tinted with the button text colour before it is set as the
            // home indicator.
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(), R.drawable.ic_action_navigation_arrow_back, R.color.button_text_color));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // From API 21, finishAfterTransition lets any exit transition play before closing;
                // older versions just finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
            break;
        }
        // The home case still falls through to the superclass, whose result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the layout resource used by this activity.
     * @return the id of the corresponding layout, R.layout.<activity_layout_xml>
     */
    @Override
    public int getLayoutId(){
        return R.layout.activity_terms_and_conditions;
    }

    @Override
    protected void onSetPresenters(){
        mTermsAndConditionsPresenter = new TermsAndConditionsPresenter(this);
    }

    @Override
    protected void onSetControls(){
        mTermsAndConditionsTextView = (TextView)findViewById(R.id.TermsAndConditionsTextView);
        // The fetch starts only once the text view is bound, because the success callback writes
        // into it.
        retrieveTermsAndConditions();
    }

    /**
     * Called if the service call for RetrieveTermsAndConditions is successful.
     * @param successfulMessage successful message from the service call.
     */
    @Override
    public void RetrieveTermsAndConditionsSuccessful(String successfulMessage){
        // The whole service message replaces the text; nothing is appended.
        mTermsAndConditionsTextView.setText(successfulMessage);
    }

    /**
     * Called if the service call for RetrieveTermsAndConditions is unsuccessful.
     * @param errorMessage error message from the service call.
     */
    @Override
    public void RetrieveTermsAndConditionsUnsuccessful(String errorMessage, int statusCode){
        if(DebugConstants.showLogMessages) {
            Log.e(TAG, errorMessage);
        }

        // These defaults are kept for status 400: the service's own message under the retrieval
        // error title, a single OK button that only dismisses, and a null negative label and
        // listener.
        String title = getString(R.string.title_retrieve_terms_and_conditions_error);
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

        // On a timeout the service message is swapped for a fixed failure text. Retry runs
        // retrieveTermsAndConditions again, including its connectivity check, and then dismisses.
        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_retrieving_terms_and_conditions);

            positiveButtonLabel = getString(R.string.retry);
            negativeButtonLabel = getString(R.string.cancel);

            positiveOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retrieveTermsAndConditions();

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
            // Any status other than 408 and 400, for example 500 or 0, is shown as a network error
            // with the same Retry and Cancel behaviour as a timeout.
            if (statusCode != 400) {
                title = getString(R.string.title_network_error);
                message = getString(R.string.message_failed_retrieving_terms_and_conditions);

                positiveButtonLabel = getString(R.string.retry);
                negativeButtonLabel = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retrieveTermsAndConditions();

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
        // Shows the dialog built above through the BaseActivity helper.
        ShowAlertDialog(title, message, positiveButtonLabel, negativeButtonLabel, positiveOnClickListener, negativeOnClickListener);
    }

    private void retrieveTermsAndConditions(){
        // When offline the presenter is not called; only a snackbar is shown and no retry is
        // scheduled.
        if(!CheckConnectivity.isOnline(this)){
            ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        } else {
            mTermsAndConditionsPresenter.RetrieveTermsAndConditions();
        }
    }
}
