package com.lanletor.gxmaxtvboxapp.activity;

import kotlin.jvm.internal.Intrinsics;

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

/**
 * Shows the stored login details: username, expiry, trial flag and connection counts.
 */
public final class MyAccountActivity extends BaseActivity {
    @Nullable
    private ActivityMyAccountBinding binding;
    @Nullable
    private SharedPreferences loginSharedPreferences;
    @Nullable
    private Context context = null;
    /**
     * Turns the text white while focused and back to the theme text colour when focus leaves. The
     * theme colour is read through the outer context field.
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
        ActivityMyAccountBinding currentBinding = this.binding;
        this.setContentView(currentBinding != null ? currentBinding.getRoot() : null);
        // Must be set before any focus change, because the listener reads this field for the theme
        // colour.
        this.context = this;
        if (AppConst.INSTANCE.getUseCustomAppBackgrounds()) {
            ActivityMyAccountBinding backgroundBinding = this.binding;
            if (backgroundBinding != null && backgroundBinding.background != null)
                backgroundBinding.background.setBackgroundResource(R.drawable.custom_bg);
        }

        this.loginSharedPreferences = this.getSharedPreferences(AppConst.INSTANCE.getLOGIN_SHARED_PREFERENCE(), android.content.Context.MODE_PRIVATE);
        ActivityMyAccountBinding focusBinding = this.binding;
        TextView backButton = focusBinding != null ? focusBinding.btBack : null;
        if (backButton != null)
            backButton.setOnFocusChangeListener(new MyAccountActivity.OnFocusChangeAccountListener(focusBinding != null ? focusBinding.btBack : null));

        // A missing username shows as an empty string.
        String username = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_USERNAME(), "") : null;
        ActivityMyAccountBinding usernameBinding = this.binding;
        TextView textView = usernameBinding != null ? usernameBinding.username : null;
        if (textView != null)
            textView.setText(username);

        String expDate = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_EXP_DATE(), "") : null;
        if (expDate == null)
            expDate = "";

        // An empty or missing expiry shows the "unlimited" text instead of a date.
        if (expDate.length() > 0) {
            long expDateLong = -1L;

            try {
                // If parsing throws, the value stays -1, which formats as one second before the
                // epoch.
                expDateLong = Long.parseLong(expDate.trim());
            } catch (Exception e) {
                // do nothing
            }

            // The stored value is in seconds, so it is multiplied by 1000 for Date's milliseconds.
            // It is formatted in the device time zone with US month names.
            String expiryDate = (new SimpleDateFormat("MMMM dd, yyyy", Locale.US)).format(new Date(expDateLong * 1000L));
            ActivityMyAccountBinding expiryBinding = this.binding;
            textView = expiryBinding != null ? expiryBinding.expiryDate : null;
            if (textView != null)
                textView.setText(expiryDate);
        } else {
            ActivityMyAccountBinding expiryBinding = this.binding;
            textView = expiryBinding != null ? expiryBinding.expiryDate : null;
            if (textView != null)
                textView.setText(this.getResources().getString(R.string.unlimited));
        }

        // "0" shows no and "1" shows yes. Any other value is shown as stored, and a missing value
        // shows "N/A".
        String isTrial = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_IS_TRIAL(), "N/A") : null;
        if (isTrial == null)
            isTrial = "N/A";

        if (isTrial.length() > 0) {
            if (Intrinsics.areEqual(isTrial, "0")) {
                ActivityMyAccountBinding trialBinding = this.binding;
                textView = trialBinding != null ? trialBinding.isTrial : null;
                if (textView != null)
                    textView.setText(this.getResources().getString(R.string.no));
            } else if (Intrinsics.areEqual(isTrial, "1")) {
                ActivityMyAccountBinding trialBinding = this.binding;
                textView = trialBinding != null ? trialBinding.isTrial : null;
                if (textView != null)
                    textView.setText(this.getResources().getString(R.string.yes));
            } else {
                ActivityMyAccountBinding trialBinding = this.binding;
                textView = trialBinding != null ? trialBinding.isTrial : null;
                if (textView != null)
                    textView.setText(isTrial);
            }
        } else {
            // Reached only when the stored value is an empty string.
            ActivityMyAccountBinding trialBinding = this.binding;
            textView = trialBinding != null ? trialBinding.isTrial : null;
            if (textView != null)
                textView.setText("N/A");
        }

        String activeConnections = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_ACTIVE_CONS(), "N/A") : null;
        if (activeConnections == null)
           activeConnections = "N/A";

        // A stored empty string also falls back to "N/A", the same as a missing key.
        if (activeConnections.length() > 0) {
            ActivityMyAccountBinding connectionsBinding = this.binding;
            textView = connectionsBinding != null ? connectionsBinding.activeConnections : null;
            if (textView != null)
                textView.setText(activeConnections);
        } else {
            ActivityMyAccountBinding connectionsBinding = this.binding;
            textView = connectionsBinding != null ? connectionsBinding.activeConnections : null;
            if (textView != null)
                textView.setText("N/A");
        }

        String maxConnections = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getLOGIN_PREF_MAX_CONNECTIONS(), "N/A") : null;
        if (maxConnections == null)
            maxConnections = "N/A";

        if (maxConnections.length() > 0) {
            ActivityMyAccountBinding connectionsBinding = this.binding;
            textView = connectionsBinding != null ? connectionsBinding.maxConnections : null;
            if (textView != null)
                textView.setText(maxConnections);
        } else {
            ActivityMyAccountBinding connectionsBinding = this.binding;
            textView = connectionsBinding != null ? connectionsBinding.maxConnections : null;
            if (textView != null)
                textView.setText("N/A");
        }

        // Gives the back button initial focus so key navigation starts there.
        ActivityMyAccountBinding backBinding = this.binding;
        if (backBinding != null && backBinding.btBack != null)
            backBinding.btBack.requestFocus();

        backBinding = this.binding;
        if (backBinding != null && backBinding.btBack != null)
            backBinding.btBack.setOnClickListener(v -> {
                this.finish();
        });

        // In activator mode, the username row is relabelled and shows the stored activation code
        // instead of the username.
        if (AppConst.INSTANCE.getCODE_ACTIVATOR()) {
            ActivityMyAccountBinding activatorBinding = this.binding;

            if ((activatorBinding != null ? activatorBinding.tvUsername : null) != null) {
                activatorBinding = this.binding;
                textView = activatorBinding != null ? activatorBinding.tvUsername : null;
                if (textView != null)
                    textView.setText(this.getResources().getString(R.string.act_code));
            }

            String actCode = this.loginSharedPreferences != null ? this.loginSharedPreferences.getString(AppConst.INSTANCE.getActCode(),"") : null;
            activatorBinding = this.binding;

            if ((activatorBinding != null ? activatorBinding.username : null) != null) {
                textView = activatorBinding != null ? activatorBinding.username : null;
                if( textView != null)
                    textView.setText(actCode);
            }
        }

        // Cleared on every open of this screen.
        AppConst.INSTANCE.setShouldAnimateFragmentOnResume(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the dim layer behind a dialog. This does nothing if the binding or view is absent.
     */
    public final void showShadowBehindDialog() {
        View shadowView;
        ActivityMyAccountBinding currentBinding = this.binding;

        if (currentBinding != null)
            shadowView = currentBinding.viewDialogShadow ;
        else
            shadowView = null;

        if( shadowView != null)
            shadowView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the dim layer with GONE, so it takes no layout space.
     */
    public final void hideShadowBehindDialog() {
        View shadowView;
        ActivityMyAccountBinding currentBinding = this.binding;

        if (currentBinding != null)
            shadowView = currentBinding.viewDialogShadow ;
        else
            shadowView = null;

        if( shadowView != null)
            shadowView.setVisibility(View.GONE);
    }
}
