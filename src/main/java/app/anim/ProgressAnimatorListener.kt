/*
 * Adapts Animator callbacks in one of two ways fixed by kind. For kind 0 every callback is relayed
 * to the wrapped listener, passing the stored NoPauseAnimator instead of the animator that fired.
 * For kind 1, cancel and end do nothing, while start and repeat update the drawable.
 */
package app.anim

import android.animation.Animator
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.swiperefreshlayout.widget.c
import com.velvilin.renletor.utils.misc.motion.google.AnimatorUtils

/**
 * Kind 0 forwards events to a listener on behalf of a NoPauseAnimator;
 * kind 1 advances the ring of a CircularProgressDrawable.
 */
class ProgressAnimatorListener : Animator.AnimatorListener {
    @JvmField val kind: Int
    /**
     * Holds the listener for kind 0 and the drawable for kind 1; item holds the other object.
     */
    @JvmField val owner: Any
    @JvmField val item: Any

    constructor(mAnimator: AnimatorUtils.NoPauseAnimator, mListener: Animator.AnimatorListener) {
        kind = 0
        item = mAnimator
        owner = mListener
    }

    constructor(drawable: CircularProgressDrawable, ring: c) {
        kind = 1
        owner = drawable
        item = ring
    }

    private fun ignoreAnimator(animator: Animator) {}

    private fun ignoreAnimatorEvent(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {
        when (kind) {
            0 -> (owner as Animator.AnimatorListener).onAnimationCancel(item as AnimatorUtils.NoPauseAnimator)
            else -> return
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            0 -> (owner as Animator.AnimatorListener).onAnimationEnd(item as AnimatorUtils.NoPauseAnimator)
            else -> return
        }
    }

    override fun onAnimationRepeat(animator: Animator) {
        when (kind) {
            0 -> (owner as Animator.AnimatorListener).onAnimationRepeat(item as AnimatorUtils.NoPauseAnimator)
            else -> {
                val drawable = owner as CircularProgressDrawable
                val ring = item as c
                // Calls drawable.a with 1.0f and copies e, f, g into k, l, m. It then passes (j +
                // 1) modulo i.size to ring.a, so j = 2 with three entries gives 0.
                drawable.a(1.0f, ring, true)
                ring.k = ring.e
                ring.l = ring.f
                ring.m = ring.g
                ring.a((ring.j + 1) % ring.i.size)
                // When f is set, it is cleared and the animator is restarted. Otherwise e grows by
                // one on each repeat until onAnimationStart resets it to zero.
                if (drawable.f) {
                    drawable.f = false
                    animator.cancel()
                    animator.setDuration(1332L)
                    animator.start()
                    if (ring.n) {
                        ring.n = false
                    }
                } else {
                    drawable.e += 1.0f
                }
            }
        }
    }

    override fun onAnimationStart(animator: Animator) {
        when (kind) {
            0 -> (owner as Animator.AnimatorListener).onAnimationStart(item as AnimatorUtils.NoPauseAnimator)
            else -> (owner as CircularProgressDrawable).e = 0.0f
        }
    }
}
