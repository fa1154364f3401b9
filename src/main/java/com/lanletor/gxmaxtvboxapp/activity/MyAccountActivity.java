/*
 * Fills a read-only account screen from the login SharedPreferences. It shows the username, or the
 * activation code in code-activator mode, along with the expiry date converted from epoch seconds,
 * the trial flag, and the active and maximum connection counts. Stored values that are empty or
 * unexpected fall back to fixed texts. The back button takes initial focus and closes the screen.
 * A nested focus listener recolors the button's text as focus moves.
 */
package com.lanletor.gxmaxtvboxapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanletor.gxmaxtvboxapp.R;
import com.lanletor.gxmaxtvboxapp.databinding.ActivityMyAccountBinding;
import com.lanletor.gxmaxtvboxapp.utils.AppConst;
import com.lanletor.gxmaxtvboxapp.utils.Common;

import androidx.core.content.res.ResourcesCompat;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MyAccountActivity extends BaseActivity {
    @Nullable
    private ActivityMyAccountBinding binding;
    @Nullable
    private SharedPreferences loginSharedPreferences;
    /**
     * Set to this activity in onCreate; the focus listener reads it for the theme color, so focus
     * changes must not arrive before onCreate.
     */
    @Nullable
    private Context context = null;
    /**
     * Turns the given text white on focus and back to the theme's textColor attribute on blur; a
     * null TextView makes it a no-op.
     */
    public final class OnFocusChangeAccountListener implements android.view.View.OnFocusChangeListener {
        @Nullable
        private final TextView textView;

        public OnFocusChangeAccountListener(@Nullable TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onFocusChange(@NotNull View v, boolean hasFocus) {
            if (hasFocus) {
                if (this.textView != null)
                    this.textView.setTextColor(ResourcesCompat.getColor(MyAccountActivity.this.getResources(), R.color.white, null));
            } else {
                int defaultTextColor = Common.INSTANCE.getColorAccordingToTheme(MyAccountActivity.this.context, R.attr.textColor);
                if (this.textView != null)
                    this.textView.setTextColor(defaultTextColor);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityMyAccountBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.context = this;
        if (AppConst.INSTANCE.getUseCustomAppBackgrounds()) {
            this.binding.background.setBackgroundResource(R.drawable.custom_bg);
        }

        this.loginSharedPreferences = this.getSharedPreferences(AppConst.INSTANCE.getLOGIN_SHARED_PREFERENCE(), Context.MODE_PRIVATE);
        this.binding.btBack.setOnFocusChangeListener(new OnFocusChangeAccountListener(this.binding.btBack));

        // Only null when the preferences are missing; a missing key shows an empty string.
        String username = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_USERNAME(), "") : null;
        this.binding.username.setText(username);

        String expDate = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_EXP_DATE(), "") : null;
        if (expDate == null)
            expDate = "";

        // An empty stored expiry means no limit and shows the unlimited string.
        if (expDate.length() > 0) {
            long expDateLong = -1L;

            // An unparsable value leaves -1, which still formats as a date one second before the
            // epoch.
            try {
                expDateLong = Long.parseLong(expDate.trim());
            } catch (Exception e) {
                // do nothing
            }

            // Stored value is seconds, multiplied to milliseconds; for example 86400 becomes
            // 86400000 ms, one day after the epoch, shown in the device's time zone with US month
            // names.
            String expiryDate = (new SimpleDateFormat("MMMM dd, yyyy", Locale.US)).format(new Date(expDateLong * 1000L));
            this.binding.expiryDate.setText(expiryDate);
        } else {
            this.binding.expiryDate.setText(this.getResources().getString(R.string.unlimited));
        }

        String isTrial = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_IS_TRIAL(), "N/A") : null;
        if (isTrial == null)
            isTrial = "N/A";

        // "0" and "1" map to localized no and yes, any other text is shown as is, and an empty
        // stored value shows N/A.
        if (isTrial.length() > 0) {
            if (isTrial.equals("0")) {
                this.binding.isTrial.setText(this.getResources().getString(R.string.no));
            } else if (isTrial.equals("1")) {
                this.binding.isTrial.setText(this.getResources().getString(R.string.yes));
            } else {
                this.binding.isTrial.setText(isTrial);
            }
        } else {
            this.binding.isTrial.setText("N/A");
        }

        String activeConnections = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_ACTIVE_CONS(), "N/A") : null;
        if (activeConnections == null)
           activeConnections = "N/A";

        // A stored empty string shows N/A, the same text as a missing key.
        if (activeConnections.length() > 0) {
            this.binding.activeConnections.setText(activeConnections);
        } else {
            this.binding.activeConnections.setText("N/A");
        }

        String maxConnections = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_MAX_CONNECTIONS(), "N/A") : null;
        if (maxConnections == null)
            maxConnections = "N/A";

        if (maxConnections.length() > 0) {
            this.binding.maxConnections.setText(maxConnections);
        } else {
            this.binding.maxConnections.setText("N/A");
        }

        // Initial focus on the back button gives remote-control navigation a starting point.
        this.binding.btBack.requestFocus();

        this.binding.btBack.setOnClickListener(v -> {
            this.finish();
        });

        // Runs after the username was set, so in this mode the label and value are replaced by the
        // activation code.
        if (AppConst.INSTANCE.getCODE_ACTIVATOR()) {
            this.binding.tvUsername.setText(this.getResources().getString(R.string.act_code));

            String actCode = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getActCode(),"") : null;
            this.binding.username.setText(actCode);
        }

        // Clears the shared flag so a fragment does not animate when it is resumed.
        AppConst.INSTANCE.setShouldAnimateFragmentOnResume(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the dim layer behind a dialog. This does nothing if the binding is absent.
     */
    public final void showShadowBehindDialog() {
        if (this.binding != null)
            this.binding.viewDialogShadow.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of showShadowBehindDialog; also a no-op when the binding is absent.
     */
    public final void hideShadowBehindDialog() {
        if (this.binding != null)
            this.binding.viewDialogShadow.setVisibility(View.GONE);
    }
}
