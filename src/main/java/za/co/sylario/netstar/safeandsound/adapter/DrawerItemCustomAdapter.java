/*
 * Draws drawer rows from a fixed array, each row an icon and a name taken from the DrawerItem at
 * that position. The first time a row is inflated, its two views are cached in a holder stored in
 * the row's tag. Recycled rows read them from there instead of searching again.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.DrawerItem;

/**
 * Adapter that attaches the DrawerItems to the ListView
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<DrawerItem> {
    Context mContext;
    int mLayoutResourceId;
    /**
     * The same array is given to the superclass, which takes the row count from it, so position
     * always indexes this array.
     */
    DrawerItem mData[] = null;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, DrawerItem[] data) {
        super(mContext, layoutResourceId, data);
        this.mLayoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ImageView imageViewIcon;
        TextView titleTextView;

        // The row is inflated into the parent without being attached to it, and the holder is set
        // as its tag. A recycled row must carry that holder.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(mLayoutResourceId, parent, false);

            imageViewIcon = row.findViewById(R.id.drawerIconImageView);
            titleTextView = row.findViewById(R.id.textViewName);

            row.setTag(new DrawerItemViewHolder(imageViewIcon, titleTextView));

        } else {
            DrawerItemViewHolder drawerItemViewHolder = (DrawerItemViewHolder) row.getTag();

            imageViewIcon = drawerItemViewHolder.getIconImageView();
            titleTextView = drawerItemViewHolder.getTitleTextView();

        }

        DrawerItem drawerItem = mData[position];
        // getIcon must return a drawable resource id, because it is passed straight to
        // setImageResource.
        imageViewIcon.setImageResource(drawerItem.getIcon());
        titleTextView.setText(drawerItem.getName());

        return row;

    }

    /**
     * The holder's fields are final, so one holder always stays tied to the views of the row it
     * was made for.
     */
    public static class DrawerItemViewHolder {
        public final ImageView mIconImageView;
        public final TextView mTitleTextView;

        public DrawerItemViewHolder(ImageView imageView, TextView textView) {
            this.mIconImageView = imageView;
            this.mTitleTextView = textView;
        }

        public ImageView getIconImageView() {
            return mIconImageView;
        }

        public TextView getTitleTextView() {
            return mTitleTextView;
        }
    }
}
