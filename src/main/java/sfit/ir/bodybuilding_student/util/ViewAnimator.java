/*
 * Stateless static helpers that animate a view's height, position, alpha or rotation. expand and
 * collapse drive layout height frame by frame through Animation, while the slide, fade and rotate
 * helpers use the view's ViewPropertyAnimator. The slide and fade helpers pair up: each "in"
 * clears any end listener that an earlier "out" left on the same animator.
 */
package sfit.ir.bodybuilding_student.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Small view animations shared by the screens: expanding sections, the floating menus that slide
 * in and out, rotating icons and fades.
 */
public class ViewAnimator {

    /**
     * expand calls this once its animation ends.
     */
    public interface AnimationCallback {
        void onFinished();
    }

    /**
     * Shows view, growing its height from 0 to its measured height; callback runs at the end.
     */
    public static void expand(final View view, final AnimationCallback callback) {
        // Measures at the parent's width with an unbounded height to get the content's natural
        // height even while the view is gone. The parent must already have been laid out, or the
        // height is measured for zero width.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Starting at 1 px keeps the view from showing at its old layout height the moment it
        // becomes visible.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the height becomes WRAP_CONTENT, so later content changes
                // still resize the view. Example: with targetHeight 200 and interpolatedTime 0.5,
                // the height is 100.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // callback must not be null.
                callback.onFinished();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Shrinks view to height 0, then hides it.
     */
    public static void collapse(final View view) {
        // Uses the last measured height. Example: starting at 200, interpolatedTime 0.25 gives 200
        // - 50 = 150.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame leaves the layout height at its previous value; expand sets the
                // height again before showing the view.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * The closed state of a sliding menu item: gone, shifted down by its height and transparent.
     */
    public static void hide(View view) {
        view.setVisibility(View.GONE);
        // getHeight is 0 for a view not yet laid out, in which case there is no shift.
        view.setTranslationY(view.getHeight());
        view.setAlpha(0f);
    }

    public static void slideIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
        // setListener(null) removes a listener an earlier slideOut left on this view's shared
        // animator, so that listener's end callback cannot hide the view again.
        view.animate().setDuration(200).translationY(0).alpha(1f).setListener(null).start();
    }

    public static void slideOut(final View view) {
        view.animate().setDuration(200).translationY(view.getHeight()).alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * Turns the icon to the open (135 degrees) or closed (0) position and returns rotate, the new
     * open state.
     */
    public static boolean rotateIcon(View view, boolean rotate) {
        // ViewPropertyAnimator starts on its own without start(). The caller keeps the returned
        // value, for example open = rotateIcon(icon, !open).
        view.animate().setDuration(200).rotation(rotate ? 135f : 0f);
        return rotate;
    }

    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().setDuration(300).alpha(1f).setListener(null).start();
    }

    public static void fadeOut(final View view) {
        view.animate().setDuration(300).alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // Alpha goes back to 1 so a later plain setVisibility(VISIBLE) shows the view
                // fully opaque.
                view.setAlpha(1f);
            }
        }).start();
    }
}
