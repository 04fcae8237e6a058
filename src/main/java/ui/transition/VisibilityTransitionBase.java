/*
 * Visibility transition that builds its animator from animator providers. createAnimator asks the
 * primary provider, then the secondary one, then each additional provider for an appear or
 * disappear animator, and plays all non-null results together in one AnimatorSet. Before
 * returning, it takes a duration and an interpolator from the theme when subclasses give resource
 * ids through getDurationRes and getInterpolatorRes and none is set on the transition. The
 * defaults here return 0 for both, which leaves duration and interpolator unchanged.
 */
package ui.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Visibility;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.animation.AnimatorSetCompat;
import com.google.android.material.motion.MotionUtils;
import com.google.android.material.transition.VisibilityAnimatorProvider;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class VisibilityTransitionBase extends Visibility
{

    /**
     * Providers added to this list are asked after the primary and secondary ones, in list order.
     */
    public final ArrayList additionalProviders = new ArrayList();
    public final VisibilityAnimatorProvider primaryProvider;
    /**
     * Not final, unlike primaryProvider, so it can be replaced after construction; a null value is
     * skipped.
     */
    public VisibilityAnimatorProvider secondaryProvider;

    public VisibilityTransitionBase(VisibilityAnimatorProvider primaryAnimatorProvider, VisibilityAnimatorProvider secondaryAnimatorProvider)
    {
        primaryProvider = primaryAnimatorProvider;
        secondaryProvider = secondaryAnimatorProvider;
    }

    public static void playProvider(ArrayList animators, VisibilityAnimatorProvider animatorProvider, ViewGroup sceneRoot, View view, boolean start)
    {
        // A null provider or a null animator adds nothing, so the list holds only real animators.
        if(animatorProvider != null)
        {
            Animator visibilityAnimator;
            // start true means visibility is increasing, so createAppear is used; false uses
            // createDisappear.
            if(start)
                visibilityAnimator = animatorProvider.createAppear(sceneRoot, view);
            else
                visibilityAnimator = animatorProvider.createDisappear(sceneRoot, view);
            if(visibilityAnimator != null)
                animators.add(visibilityAnimator);
        }
    }

    public final AnimatorSet createAnimator(ViewGroup sceneRoot, View view, boolean isVisibilityIncreasing)
    {
        AnimatorSet visibilityAnimator = new AnimatorSet();
        ArrayList animatorList = new ArrayList();
        playProvider(animatorList, primaryProvider, sceneRoot, view, isVisibilityIncreasing);
        playProvider(animatorList, secondaryProvider, sceneRoot, view, isVisibilityIncreasing);
        for(Iterator iterator = additionalProviders.iterator(); iterator.hasNext(); playProvider(animatorList, (VisibilityAnimatorProvider)iterator.next(), sceneRoot, view, isVisibilityIncreasing));
        TimeInterpolator defaultInterpolator = null;
        Context context = sceneRoot.getContext();
        int duration = getDurationRes(isVisibilityIncreasing);
        // A duration of -1 means none is set. The theme value is applied only when a resource id
        // is given and no duration is set, and only if the theme resolves it, since the -1
        // fallback leaves the duration unchanged.
        if(duration != 0 && getDuration() == -1L)
        {
            int resolvedDuration = MotionUtils.resolveThemeDuration(context, duration, -1);
            if(resolvedDuration != -1)
                setDuration(resolvedDuration);
        }
        int interpolatorRes = getInterpolatorRes(isVisibilityIncreasing);
        defaultInterpolator = getDefaultInterpolator();
        // The theme interpolator is applied only when none is set on the transition;
        // getDefaultInterpolator is the fallback if the theme gives none.
        if(interpolatorRes != 0 && getInterpolator() == null)
            setInterpolator(MotionUtils.resolveThemeInterpolator(context, interpolatorRes, defaultInterpolator));
        AnimatorSetCompat.playTogether(visibilityAnimator, animatorList);
        return visibilityAnimator;
    }

    public int getDurationRes(boolean visibilityIsShowing)
    {
        return 0;
    }

    public TimeInterpolator getDefaultInterpolator()
    {
        return AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR;
    }

    public int getInterpolatorRes(boolean visibilityIsShowing)
    {
        return 0;
    }
}
