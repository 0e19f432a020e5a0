/*
 * Shows one shopping item taken from the launching intent's "shopping_item" extra and hands the
 * caller either a cancel result or that same item for editing. On Lollipop and later, onCreate
 * sets ChangeBounds shared-element transitions whose listeners hide the detail fields while the
 * shared element moves, then show them again once entry ends. Older versions use fade animations
 * or none. The binding is inflated lazily, so its first use in onCreate sets the content view.
 */
package com.dranetec.android.shoppinglist.app

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.ActivityCompat
import android.transition.ChangeBounds
import android.transition.Transition
import android.view.View
import com.dranetec.android.shoppinglist.R
import com.dranetec.android.shoppinglist.adapter.TransitionAdapter
import com.dranetec.android.shoppinglist.databinding.ShoppingItemActivityBinding
import com.dranetec.android.shoppinglist.entity.ShoppingItem

class ShoppingItemActivity : BaseActivity() {
    /**
     * Lazy creation means setContentView runs on first access, which is the binding.activity
     * assignment in onCreate after super.onCreate.
     */
    private val binding: ShoppingItemActivityBinding by lazy { DataBindingUtil.setContentView<ShoppingItemActivityBinding>(this, R.layout.activity_shopping_item) }

    private fun showDetails() {
        binding.labelName.visibility = View.VISIBLE
        binding.name.visibility = View.VISIBLE
        binding.labelAmount.visibility = View.VISIBLE
        binding.amount.visibility = View.VISIBLE
        binding.labelMemo.visibility = View.VISIBLE
        binding.memo.visibility = View.VISIBLE
    }

    private fun hideDetails() {
        binding.labelName.visibility = View.INVISIBLE
        binding.name.visibility = View.INVISIBLE
        binding.labelAmount.visibility = View.INVISIBLE
        binding.amount.visibility = View.INVISIBLE
        binding.labelMemo.visibility = View.INVISIBLE
        binding.memo.visibility = View.INVISIBLE
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createEnterTransition(): Transition = ChangeBounds()

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createReturnTransition(): Transition = ChangeBounds()

    companion object IntentFactory {
        // Callers start the screen with this intent so that the extra key matches what onCreate
        // and edit read. The Parcelable cast selects the Parcelable overload of putExtra.
        fun createIntent(context: Context, shoppingItem: ShoppingItem): Intent =
                Intent(context, ShoppingItemActivity::class.java).putExtra("shopping_item", shoppingItem as Parcelable)
    }

    /**
     * The view argument is not read, and onBackPressed passes null.
     */
    fun dismiss(view: View?) {
        setResult(Activity.RESULT_CANCELED)
        ActivityCompat.finishAfterTransition(this)

        // Before Lollipop, finishAfterTransition only finishes the activity, so the fade animation
        // is set here instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out)
        }
    }

    fun edit(view: View?) {
        val data: Intent = Intent()

        // The result carries the item as it arrived in the intent, not the text currently in the
        // fields.
        data.putExtra("shopping_item", intent.getParcelableExtra<Parcelable>("shopping_item") as Parcelable)
        setResult(Activity.RESULT_OK, data)
        finish()
        // Calling this right after finish applies the fade to the closing animation.
        overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out)
    }

    override fun onBackPressed() {
        dismiss(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.activity = this

        // The screen expects a "shopping_item" extra, as createIntent provides.
        val shoppingItem = intent.getParcelableExtra<ShoppingItem>("shopping_item")
        binding.name.setText(shoppingItem.name)
        binding.amount.setText(shoppingItem.amount)
        binding.memo.setText(shoppingItem.memo)

        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            window.statusBarColor = resources.getColor(android.R.color.transparent)

            window.sharedElementEnterTransition = createEnterTransition()
            window.sharedElementReturnTransition = createReturnTransition()

            // Details stay hidden while the shared element moves and appear once it has arrived
            window.sharedElementEnterTransition.addListener(object : TransitionAdapter() {
                override fun onTransitionStart(transition: Transition) {
                    hideDetails()
                }

                override fun onTransitionEnd(transition: Transition) {
                    // The listener removes itself after the first entry, so later runs of this
                    // transition no longer trigger it.
                    window.sharedElementEnterTransition.removeListener(this)
                    showDetails()
                }
            })
            window.sharedElementReturnTransition.addListener(object : TransitionAdapter() {
                // Only the shared element should animate back. The details are not shown again
                // because the activity is closing.
                override fun onTransitionStart(transition: Transition) {
                    hideDetails()
                }

                override fun onTransitionEnd(transition: Transition) {
                    window.sharedElementReturnTransition.removeListener(this)
                }
            })
        } else {
            // Passing zero for both animations turns off the default opening animation on
            // pre-Lollipop devices.
            overridePendingTransition(0, 0)
        }
    }
}
