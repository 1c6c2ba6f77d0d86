/*
 * Extension functions that animate a View's alpha, height, scale and rotation, plus two listener
 * helpers that turn an animator's end or cancel into one callback. The fade and height helpers
 * defer their work with post, so it runs later from the view's message queue, once the view has
 * been measured. Height changes write each animated value into layoutParams.height, which makes
 * the view lay out again on every frame.
 */
package com.welderix.teleperformance.extensions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import com.welderix.teleperformance.implementables.Completion

/**
 * Alpha goes from 1 to 0 over 2000 ms and completion runs when the animator ends or is cancelled.
 * The view keeps alpha 0 afterwards.
 */
fun View.fadeOut(completion: Completion? = null) {
    post {
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = 2000
            addFinishListener(completion)
        }.start()
    }
}

/**
 * Only the vertical scale changes, around the view's centre, and X stays at 1. At start,
 * visibility is applied only if it is VISIBLE, so a view being hidden stays shown while it
 * shrinks. The target visibility is then set both at animation end and by a Handler callback after
 * the same duration.
 */
fun View.scaleView(startScale: Float, endScale: Float, visibility: Int, duration: Int) {
    val anim = ScaleAnimation(1f, 1f, startScale, endScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        fillAfter = false
        this.duration = duration.toLong()
        interpolator = LinearInterpolator()
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                this@scaleView.visibility = visibility
            }

            override fun onAnimationStart(animation: Animation?) {
                if (visibility == View.VISIBLE) this@scaleView.visibility = visibility
                Handler().postDelayed({
                    this@scaleView.visibility = visibility
                }, this@apply.duration)
            }

        })
    }
    startAnimation(anim)
}

/**
 * Height grows from 0 to height, or to measuredHeight when height is 0. measuredHeight is read
 * before layoutParams.height is overwritten. For example, with height 0 and a measured 300 px, the
 * view is set to 0 and then grows to 300 over 500 ms, starting 120 ms later.
 */
fun View.scaleToDown(duration: Long = 500, height: Int = 0, delay: Long = 120) {
    post {
        ValueAnimator.ofInt(0, if(height == 0) measuredHeight else height).apply {
            addUpdateListener {
                val newHeight=it.animatedValue as Int
                val params = layoutParams
                params.height = newHeight
                layoutParams = params
            }
            val params = layoutParams
            params.height = height
            layoutParams = params
            this.duration = duration
            startDelay = delay
            start()
        }
    }
}

/**
 * The caller must pass the starting height, because the view's current height is not read here.
 */
fun View.collapse(height: Int, duration: Long = 300) {
    post {
        ValueAnimator.ofInt(height, 0).apply {
            addUpdateListener {
                val newHeight=it.animatedValue as Int
                val params = layoutParams
                params.height = newHeight
                layoutParams = params
            }
            this.duration = duration
            start()
        }
    }
}

/**
 * AnimatorSet.setDuration gives each child 250 ms, so one cycle is a tilt, then an X shrink to
 * 0.7, then a Y shrink: 750 ms in all. Each restart jumps rotation back to -1.5 and both scales
 * back to 1.0.
 */
fun View.scaleAndRotate() {
    post {
        val anim1 = ObjectAnimator.ofFloat(this, View.ROTATION, -1.5f, 1.5f)
        val anim2 = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, .7f)
        val anim4 = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, .7f)
        AnimatorSet().apply {
            duration = 250
            playSequentially(anim1, anim2, anim4)
            // Restart the set each time it finishes so it keeps looping
            addFinishListener {
                start()
            }
        }.start()
    }
}

/**
 * Rotation rocks 0 → -5 → 5 → 0 degrees at 70 ms per step, 210 ms in total. It runs once and
 * starts at once, without post.
 */
fun View.shake() {
    val anim1 = ObjectAnimator.ofFloat(this, View.ROTATION, 0.0f, -5.0f)
    val anim2 = ObjectAnimator.ofFloat(this, View.ROTATION, -5.0f, 5.0f)
    val anim4 = ObjectAnimator.ofFloat(this, View.ROTATION, 5.0f, 0.0f)
    AnimatorSet().apply {
        duration = 70
        playSequentially(anim1, anim2, anim4)
    }.start()
}

/**
 * With a null completion the listener is still added but does nothing.
 */
fun ObjectAnimator.addFinishListener(completion: Completion? = null) {
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {}
        override fun onAnimationEnd(animation: Animator?) {
            completion?.finish()
        }

        override fun onAnimationCancel(animation: Animator?) {
            completion?.finish()
        }

        override fun onAnimationStart(animation: Animator?) {}

    })
}

/**
 * The lambda runs on both end and cancel, which lets scaleAndRotate restart its set from this
 * callback.
 */
fun AnimatorSet.addFinishListener(completion: () -> Unit) {
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {}
        override fun onAnimationEnd(animation: Animator?) {
            completion()
        }

        override fun onAnimationCancel(animation: Animator?) {
            completion()
        }

        override fun onAnimationStart(animation: Animator?) {}

    })
}
