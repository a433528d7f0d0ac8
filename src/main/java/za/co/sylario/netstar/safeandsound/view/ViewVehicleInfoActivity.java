/*
 * Displays the owner name, owner surname, registration, make and model of a shared vehicle in five
 * text fields. The values come from a SharedVehicle passed in the launching intent under the
 * "SHARED_VEHICLE" key. onSetControls sets up the action bar with a tinted back arrow and a title,
 * binds the fields and then calls init, so the fields exist before anything is written into them.
 * The home/up item closes the screen, with a transition animation on API 21 and above.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.EditText;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.SharedVehicle;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;

/**
 * SafeAndSound App: ViewVehicleInfoActivity
 *
 * Class that handles display and functionality of the Shared Vehicle Info View for a shared vehicle.
 */
public class ViewVehicleInfoActivity extends BaseActivity
{
    /**
     * These fields stay null until onSetControls binds them to views in the layout.
     */
    EditText                    mOwnerNameEditText                      = null;
    EditText                    mOwnerSurnameEditText                   = null;
    EditText                    mRegNumberEditText                      = null;
    EditText                    mMakeEditText                           = null;
    EditText                    mModelEditText                          = null;

    /**
     * Only init assigns this, from the intent extra; it stays null if there is no intent.
     */
    SharedVehicle               mSharedVehicle                          = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // finishAfterTransition is available from API level 21, so older devices fall back
                // to a plain finish.
                if (Build.VERSION.SDK_INT >= 21)
                {
                    finishAfterTransition();
                }
                else
                {
                    finish();
                }
                break;
        }

        // After handling home, the item still goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_shared_vehicle_info;
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication()
    {
        return super.getSafeAndSoundApplication();
    }

    @Override
    protected void onSetControls()
    {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(), R.drawable.ic_action_navigation_arrow_back, R.color.button_text_color));
            actionbar.setTitle(R.string.title_vehicle_information);
        }

        mOwnerNameEditText                  = (EditText) findViewById(R.id.OwnerNameEditText);
        mOwnerSurnameEditText               = (EditText) findViewById(R.id.OwnerSurnameEditText);
        mRegNumberEditText                  = (EditText) findViewById(R.id.RegNumberEditText);
        mMakeEditText                       = (EditText) findViewById(R.id.MakeEditText);
        mModelEditText                      = (EditText) findViewById(R.id.ModelEditText);

        // init has to come after the findViewById calls because it writes straight into those
        // fields.
        init();
    }

    private void init()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // The key must match the extra name used by whichever screen starts this activity.
            mSharedVehicle = (SharedVehicle) intent.getSerializableExtra("SHARED_VEHICLE");

            // Name and surname go through String.valueOf, so a null value appears as the text
            // "null". Registration, make and model are passed to setText directly.
            mOwnerNameEditText.setText(String.valueOf(mSharedVehicle.getOwner().getName()));
            mOwnerSurnameEditText.setText(String.valueOf(mSharedVehicle.getOwner().getSurname()));
            mRegNumberEditText.setText(mSharedVehicle.getVehicle().getRegistration());
            mMakeEditText.setText(mSharedVehicle.getVehicle().getMake());
            mModelEditText.setText(mSharedVehicle.getVehicle().getModel());
        }
    }
}
