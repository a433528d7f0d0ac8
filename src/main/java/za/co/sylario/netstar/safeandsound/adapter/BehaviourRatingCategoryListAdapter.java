/*
 * Shows one row per category of a driver score, each with a percentage label and a seek bar from 0
 * to 100. Moving a bar writes the new value into that category and posts the whole score as a
 * sticky NewDriverScoreUpdated event on the default EventBus. Starting or stopping a drag posts a
 * sticky SetGoalEnabled event. The edits change the score object in place, so getDriverScore
 * returns the edited values.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.DriverScore;
import za.co.sylario.netstar.safeandsound.model.Events;

public class BehaviourRatingCategoryListAdapter extends RecyclerView.Adapter<BehaviourRatingCategoryListAdapter.CategoryViewHolder> {
    /**
     * The seek bars write into this object directly, so the caller's DriverScore and its
     * categories change as the user drags.
     */
    private DriverScore mNewDriverScore;

    public BehaviourRatingCategoryListAdapter(DriverScore newDriverScore) {
        this.mNewDriverScore = newDriverScore;
    }

    public View getLayout(ViewGroup viewHolder) {
        return LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.rating_category_item, viewHolder, false);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayout(parent);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        final DriverScore.Category category = mNewDriverScore.getCategories().get(position);

        holder.ratingItemTitleTextView.setText(category.getName());
        // The score is rounded for the label, so 72.6 shows as "73%", and the bar is set to the
        // same rounded value.
        holder.ratingItemValueTextView.setText(String.valueOf(Math.round(category.getScore())) + "%");
        // The old listener is removed before setProgress. A recycled holder's listener would
        // otherwise fire for the new progress and write it into the category that held the row
        // before.
        holder.ratingItemSeekBar.setOnSeekBarChangeListener(null);
        holder.ratingItemSeekBar.setMax(100);
        holder.ratingItemSeekBar.setProgress((int) Math.round(category.getScore()));

        holder.ratingItemSeekBar.setOnSeekBarChangeListener((new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                holder.ratingItemValueTextView.setText(String.valueOf(progress) + "%");
                category.setScore((double) progress);
                EventBus.getDefault().postSticky(new Events.NewDriverScoreUpdated(mNewDriverScore));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                EventBus.getDefault().postSticky(new Events.SetGoalEnabled());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EventBus.getDefault().postSticky(new Events.SetGoalEnabled());
            }
        }));
    }

    @Override
    public int getItemCount() {
        return mNewDriverScore.getCategories().size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public DriverScore getDriverScore() {
        return mNewDriverScore;
    }

    /**
     * Refresh data
    **/
    public void refresh(DriverScore newDriverScore) {
        // The object is replaced and all rows rebind from its categories. Later seek bar edits
        // write into the new object.
        mNewDriverScore = newDriverScore;
        notifyDataSetChanged();
    }

    /**
     * The three views are found once per inflated row and reused by onBindViewHolder.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView ratingItemTitleTextView;
        TextView ratingItemValueTextView;
        SeekBar ratingItemSeekBar;

        CategoryViewHolder(View itemView) {
            super(itemView);
            ratingItemTitleTextView = itemView.findViewById(R.id.RatingItemTitleTextView);
            ratingItemValueTextView = itemView.findViewById(R.id.RatingItemValueTextView);
            ratingItemSeekBar = itemView.findViewById(R.id.RatingItemSeekBar);
        }
    }
}
