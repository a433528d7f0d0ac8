/*
 * Feeds a list of geozones to a spinner and shows each zone's name both in the closed spinner and
 * in its drop-down list. The two views use separate layout resources and separate text view ids,
 * so each layout must contain its matching id. Recycled views are kept and only given a new label.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.Geozone;

public class AlertGeoZoneSpinnerAdapter extends ArrayAdapter<Geozone> {
    private Activity mActivity;
    private int mLayoutResourceId;
    private int mDropDownViewResourceId;
    private List<Geozone> mGeoZones;

    /**
     * The list goes to the superclass and is also kept here, because getCount, getItem and both
     * view methods read the kept field. The list must not be null.
     */
    public AlertGeoZoneSpinnerAdapter(Activity activity, int layoutResourceId, int dropDownViewResourceId, List<Geozone> geozones) {
        super(activity, layoutResourceId, geozones);
        this.mActivity = activity;
        this.mLayoutResourceId = layoutResourceId;
        this.mDropDownViewResourceId = dropDownViewResourceId;
        this.mGeoZones = geozones;
    }

    @Override
    public int getCount() {
        return mGeoZones.size();
    }

    @Override
    public Geozone getItem(int position) {
        return mGeoZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same zone gets a different id if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView tvStrokeColor;

        // A view is inflated only when there is none to recycle, and it is attached to the parent
        // later by the spinner. In both branches the text view is looked up again, because no
        // holder is cached.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getLayoutInflater();
            convertView = inflater.inflate(mLayoutResourceId, parent, false);
            tvStrokeColor = (TextView) convertView.findViewById(R.id.SpinnerDetailTextView);

        } else {
            tvStrokeColor = (TextView) convertView.findViewById(R.id.SpinnerDetailTextView);
        }
        tvStrokeColor.setText(mGeoZones.get(position).getName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        TextView tvStrokeColor;

        // This mirrors getView but inflates the drop-down layout and finds the drop-down text view
        // id. A recycled convertView here always comes from this same drop-down layout.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getLayoutInflater();
            convertView = inflater.inflate(mDropDownViewResourceId, parent, false);
            tvStrokeColor = (TextView) convertView.findViewById(R.id.SpinnerDetailDropDownTextView);
        }
        else {
            tvStrokeColor = (TextView) convertView.findViewById(R.id.SpinnerDetailDropDownTextView);
        }
        tvStrokeColor.setText(mGeoZones.get(position).getName());
        return convertView;
    }
}
