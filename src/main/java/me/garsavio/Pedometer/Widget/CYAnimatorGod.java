package me.garsavio.Pedometer.Widget;

import android.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * Plays one animation over several views at once: every frame tells each target how far the
 * animation has come, from 0 to 1, and the target shows that share of its figure. cancel() leaves
 * the targets where they are; end() jumps them to their full figures.
 */
public class CYAnimatorGod {

    /**
     * A view the animator drives.
     */
    public interface Target {
        void setAnimationFraction(float fraction);
    }

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final ArrayList<Target> targets = new ArrayList<>();

    public CYAnimatorGod() {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (Target target : targets) {
                    target.setAnimationFraction(fraction);
                }
            }
        });
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void addTarget(Target target) {
        targets.add(target);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    public void end() {
        animator.end();
    }
}
