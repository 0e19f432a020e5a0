/*
 * Shows the licences layout with home-up enabled. Pressing home finishes the activity, and any
 * other menu item returns false so it stays unhandled.
 */
package com.dranetec.android.shoppinglist.app

import android.os.Bundle
import android.view.MenuItem
import com.dranetec.android.shoppinglist.R

/**
 * Shows the licences of the libraries that the app ships.
 */
class LicenseActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license)
        enableHomeUp()
    }

    override fun onOptionsItemSelected(menu: MenuItem): Boolean {
        if (menu.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }
}
