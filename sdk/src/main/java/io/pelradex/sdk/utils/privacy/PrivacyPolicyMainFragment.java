/*
 * Shows the main privacy-policy consent screen: a description, a ticked and locked checkbox, an
 * accept button and a settings button. onCreateView inflates the layout and sets a custom drawable
 * for the current orientation if the app ships one. It then fills the texts from the configured
 * policy whose locale matches the device language, or from the English default. The accept label
 * uses accept when the fragment was created with openedSettings true, and acceptAll otherwise.
 * Taps are passed to the host, which onAttach captures as the listener and onDetach releases.
 */
package io.pelradex.sdk.utils.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.pelradex.sdk.R;
import io.pelradex.sdk.config.internal.PelradexConfigManager;
import io.pelradex.sdk.models.config.PrivacyPolicy;
import io.pelradex.sdk.utils.views.checkbox.SmoothCheckBox;

import java.util.Locale;

public class PrivacyPolicyMainFragment extends Fragment {

    private ImageView privacyPolicyImage;

    private TextView privacyPolicyDescription;

    private SmoothCheckBox privacyPolicyAcceptCheckBox;

    private LinearLayout privacyPolicyAcceptButtonLayout;

    private Button privacyPolicyAcceptButton;

    private Button privacyPolicySettings;

    /**
     * Read from the arguments in onCreateView; true selects the accept label instead of acceptAll.
     */
    private boolean openedSettings;

    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach.
     */
    private OnPrivacyPolicyMainListener onPrivacyPolicyMainListener;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so the flag
     * is passed through newInstance.
     */
    public PrivacyPolicyMainFragment() {
    }

    public interface OnPrivacyPolicyMainListener {

        void OnPrivacyPolicyAccepted();

        void OnShowSettingsScreen();
    }

    /**
     * The flag goes into the arguments Bundle so it is kept when the framework recreates the
     * fragment, which a constructor parameter would not be.
     */
    public static PrivacyPolicyMainFragment newInstance(boolean openedSettings) {

        PrivacyPolicyMainFragment fragment = new PrivacyPolicyMainFragment();

        Bundle args = new Bundle();
        args.putBoolean("openedSettings", openedSettings);

        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_privacy_policy_main, container, false);

        // Without arguments, as with the bare constructor, openedSettings stays false.
        if (getArguments() != null) {
            openedSettings = getArguments().getBoolean("openedSettings");
        }

        privacyPolicyImage = view.findViewById(R.id.privacyPolicyImage);

        privacyPolicyDescription = view.findViewById(R.id.privacyPolicyDescription);

        privacyPolicyAcceptButtonLayout = view.findViewById(R.id.privacyPolicyAcceptButtonLayout);
        privacyPolicyAcceptCheckBox = view.findViewById(R.id.privacyPolicyAcceptCheckBox);

        privacyPolicyAcceptButton = view.findViewById(R.id.privacyPolicyAcceptButton);
        privacyPolicySettings = view.findViewById(R.id.privacyPolicySettings);

        // A failure while looking up the custom image is printed and ignored, so the screen still
        // appears, just without that image.
        try {

            if (getContext() != null) {

                String privacyPolicyImageName;

                int orientation = getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    privacyPolicyImageName = "privacy_policy_portrait_custom";
                }
                else {
                    privacyPolicyImageName = "privacy_policy_landscape_custom";
                }

                // getIdentifier finds the drawable by name at run time and returns 0 when the app
                // has no such resource, and then no background is set.
                @SuppressLint("DiscouragedApi") int resourceIdentifier = getResources().getIdentifier(privacyPolicyImageName, "drawable", getContext().getPackageName());

                if(resourceIdentifier != 0) {
                    privacyPolicyImage.setBackgroundResource(resourceIdentifier);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Locale languageLocale;

        // getLocales exists from API 24 onward; older releases use the single locale field. Only
        // the language code is compared, so a device set to fr-CA matches only a policy whose
        // locale is exactly "fr".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            languageLocale = getResources().getConfiguration().getLocales().get(0);
        }
        else {
            languageLocale = getResources().getConfiguration().locale;
        }

        String language = languageLocale.getLanguage();

        String description = "";

        String accept = "";
        String acceptAll = "";
        String settings = "";

        boolean found = false;

        // Takes the first policy whose locale equals the language code; any later policy with the
        // same locale is never read.
        for(PrivacyPolicy pp : PelradexConfigManager.getInstance(getContext()).gameConfig.privacyPolicies) {

            if(!pp.locale.equals(language))
                continue;

            description = pp.main.description;

            accept = pp.main.accept;
            acceptAll = pp.main.acceptAll;
            settings = pp.main.settings;

            found = true;

            break;
        }

        // Fall back to the English texts when no policy matches the device language
        if(!found) {

            PrivacyPolicy privacyPolicy = PelradexConfigManager.getInstance(getContext()).gameConfig.getDefaultEnglishPrivacyPolicy();

            // If there is no English default either, all four texts stay empty strings.
            if (privacyPolicy != null) {

                description = privacyPolicy.main.description;

                accept = privacyPolicy.main.accept;
                acceptAll = privacyPolicy.main.acceptAll;
                settings = privacyPolicy.main.settings;
            }
        }

        privacyPolicyDescription.setText(description);

        privacyPolicySettings.setText(settings);

        if (openedSettings) {
            privacyPolicyAcceptButton.setText(accept);
        }
        else {
            privacyPolicyAcceptButton.setText(acceptAll);
        }

        float displayScale = getResources().getDisplayMetrics().density;

        // The width comes from the shown label at 18 dp per character, with a 110 dp minimum. For
        // example, "Accept" gives 6 * 18 = 108, which is raised to 110; at density 2.0 that is 220
        // px.
        float acceptButtonWidth = privacyPolicyAcceptButton.getText().length() * 18;

        if (acceptButtonWidth < 110) {
            acceptButtonWidth = 110;
        }

        // density turns dp into pixels, and adding 0.5 before the int cast rounds to the nearest
        // pixel.
        privacyPolicyAcceptButtonLayout.getLayoutParams().width = (int)((acceptButtonWidth * displayScale) + 0.5f);

        // The checkbox is ticked and then made unclickable and disabled, so the user cannot untick
        // it and it only shows consent.
        privacyPolicyAcceptCheckBox.setChecked(true, true);
        privacyPolicyAcceptCheckBox.setClickable(false);
        privacyPolicyAcceptCheckBox.setEnabled(false);

        // Draws the pressed state by hand: ACTION_DOWN sets the highlight background, and
        // ACTION_UP restores the normal one and calls performClick, which fires the click listener
        // below. DOWN must return true so that the later UP is delivered; other actions, such as
        // MOVE, return false.
        privacyPolicyAcceptButtonLayout.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    v.setBackground(getResources().getDrawable(R.drawable.accept_button_highlight));

                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {

                    v.setBackground(getResources().getDrawable(R.drawable.accept_button));

                    v.performClick();

                    return true;
                }
                else {
                    return false;
                }
            }
        });

        privacyPolicyAcceptButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only reports acceptance to the host; the fragment does not remove itself.
                onPrivacyPolicyMainListener.OnPrivacyPolicyAccepted();
            }
        });


        privacyPolicySettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPrivacyPolicyMainListener.OnShowSettingsScreen();
            }
        });

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof OnPrivacyPolicyMainListener) {
            onPrivacyPolicyMainListener = (OnPrivacyPolicyMainListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the reference stops the detached fragment from holding on to its former host.
        onPrivacyPolicyMainListener = null;
    }
}
