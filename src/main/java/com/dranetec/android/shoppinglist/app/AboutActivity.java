package com.dranetec.android.shoppinglist.app;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranetec.android.shoppinglist.R;
import com.dranetec.android.shoppinglist.databinding.AboutActivityBinding;
import com.dranetec.android.shoppinglist.support.AppInfo;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AboutActivity extends BaseActivity {
    private final Lazy<AboutActivityBinding> binding;

    public AboutActivity() {
        // The layout is inflated on first access to the binding
        this.binding = LazyKt.lazy(() -> DataBindingUtil.<AboutActivityBinding>setContentView(this, R.layout.activity_about));
    }

    /**
     * Flag 0 on Android N and later selects the legacy HTML mode, which matches what the
     * one-argument call does on older versions.
     */
    private final Spanned toSpanned(String source) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(source, 0);
        }
        else {
            spanned = Html.fromHtml(source);
        }
        return spanned;
    }

    private final AboutActivityBinding getBinding() {
        return this.binding.getValue();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first access to the binding inflates the layout, and the activity is handed to it
        // so the layout can refer back to this object.
        this.getBinding().setActivity(this);
        this.enableHomeUp();
        final TextView versionName = this.getBinding().versionText;
        versionName.setText(AppInfo.INSTANCE.getVersionName(this));
        final TextView copyright = this.getBinding().copyrightText;
        final String string = this.getResources().getString(R.string.label_copyright);
        copyright.setText(this.toSpanned(string));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menu) {
        // The Up arrow closes the screen, and returning true marks the item as handled; any other
        // item returns false without calling super.
        if (menu.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return false;
    }

    /**
     * Takes a View so it can be wired as a click handler.
     */
    public final void rateApp(final View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.android.shoppinglist"));
        // Starting the intent without a matching activity would throw ActivityNotFoundException,
        // so a short toast is shown instead.
        if (this.canHandleIntent(intent)) {
            this.startActivity(intent);
        }
        else {
            Toast.makeText(this, R.string.msg_cannot_find_play_store_app, Toast.LENGTH_SHORT).show();
        }
    }
}
