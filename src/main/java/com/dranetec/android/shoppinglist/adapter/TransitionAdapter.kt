package com.dranetec.android.shoppinglist.adapter

import android.annotation.TargetApi
import android.os.Build
import android.transition.Transition

/**
 * A transition listener that does nothing, so that a listener overrides only what it needs.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
open class TransitionAdapter : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionEnd(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
