package za.co.sylario.netstar.safeandsound.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides a view open or shut by animating its height. The duration follows the height, at about
 * one density-independent pixel per millisecond.
 */
public class AnimationUtility {

    /**
     * The view is made visible at once and grows from zero to its measured height, then is left
     * at wrap_content.
     */
    public static void expand(final View view) {
        int parentWidth = ((View) view.getParent()).getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = view.getMeasuredHeight();

        // Height 0 would be read by some layouts as "no size given", so start at 1 pixel.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        view.requestLayout();

        ValueAnimator animator = heightAnimator(view, 1, targetHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * The view shrinks from its current height to nothing and is then set to GONE, so it stays
     * VISIBLE while the animation runs.
     */
    public static void collapse(final View view) {
        ValueAnimator animator = heightAnimator(view, view.getMeasuredHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private static ValueAnimator heightAnimator(final View view, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        float density = view.getContext().getResources().getDisplayMetrics().density;
        animator.setDuration((long) (Math.abs(toHeight - fromHeight) / density));
        return animator;
    }
}
