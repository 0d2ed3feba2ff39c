/*
 * Base for yes/no dialogs: subclasses supply the title and description and may override the button
 * labels, a second description, a custom description view, the no button and a don't-display link.
 * show logs the open tag and inflates a fresh popup_rating layout into a new non-cancelable,
 * full-screen, transparent Dialog. It then wires the layout in setupContent, shows the dialog and
 * calls onEvent.onDisplayed. Each exit path logs its tag when that tag is non-empty and calls
 * close, which dismisses and clears the dialog so isDisplayed turns false.
 */
package com.brivano.view.include;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;

public abstract class PopupGenericAbstract {
    /**
     * These only hide the yes and no icons; the yes button row stays, and the no row depends on
     * withBtNo.
     */
    boolean showYesButton,showNoButton;
    String yesTag,openTag,noTag;
    protected OnEvent onEvent;
    MainActivity activity;

    public abstract String getTextTitre();
    public abstract String getTextDescription();
    LinearLayout includeLayout;
    public View getDescriptionView() { return null; }
    public String getTextNo() { return activity.getString(com.radios.radiolib.R.string.no); }
    public String getTextYes() { return activity.getString(com.radios.radiolib.R.string.yes); }
    public String getTextDescription2() { return null; }
    /**
     * Set by show and cleared by close; isDisplayed reads it.
     */
    Dialog dialog = null;
    View root;

    /**
     * noTag, yesTag and openTag are the analytics tags for no, yes and open; an empty tag logs
     * nothing.
     */
    public PopupGenericAbstract(MainActivity activity, OnEvent onEvent, boolean showYesButton, boolean showNoButton, String noTag, String yesTag, String openTag) {
        this.showYesButton = showYesButton;
        this.showNoButton = showNoButton;
        this.openTag = openTag;
        this.yesTag = yesTag;
        this.noTag = noTag;
        this.onEvent = onEvent;
        this.activity = activity;
    }

    public String getTagDontDisplay() { return ""; }

    public boolean withDontDisplay() {
        return false;
    }

    public boolean withBtNo() { return true; }

    private void setupContent() {
        RelativeLayout rlBlock = root.findViewById(R.id.rl_block);
        // Tapping the dim area outside the panel logs the no tag and closes, but unlike the close
        // icon it does not call onClickNo.
        root.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if (!noTag.equals("")) { FlurryAgent.logEvent(noTag); }
            close();
        } });
        // An empty listener on the panel consumes taps, so they do not reach the outside handler
        // on root.
        rlBlock.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {  }});

        TextView tvDoYou = root.findViewById(R.id.tv_do_you);
        tvDoYou.setTypeface(activity.mf.getDefautBold());
        tvDoYou.setText(Html.fromHtml(getTextTitre()));

        TextView tvHelp = root.findViewById(R.id.tv_help);
        tvHelp.setTypeface(activity.mf.getDefautRegular());
        tvHelp.setText(Html.fromHtml(getTextDescription()));
        // An empty description hides the help line.
        if (getTextDescription() == null || getTextDescription().isEmpty()) {
            tvHelp.setVisibility(View.GONE);
        }

        TextView tvPlease = root.findViewById(R.id.tv_please);
        if (getTextDescription2() !=null && !getTextDescription2().isEmpty()) {
            tvPlease.setTypeface(activity.mf.getDefautRegular());
            tvPlease.setText(Html.fromHtml(getTextDescription2()));
        } else {
            root.findViewById(R.id.tv_please).setVisibility(View.GONE);
        }

        if (!showYesButton) {
            root.findViewById(R.id.iv_yes).setVisibility(View.GONE);
        }
        if (!showNoButton) {
            root.findViewById(R.id.iv_no).setVisibility(View.GONE);
        }

        TextView tvYes = root.findViewById(R.id.rating_button_yes);
        tvYes.setTypeface(activity.mf.getDefautBold());
        tvYes.setText(getTextYes());

        TextView tvNo = root.findViewById(R.id.rating_button_no);
        tvNo.setTypeface(activity.mf.getDefautBold());
        tvNo.setText(getTextNo());

        root.findViewById(R.id.ll_yes).setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
                if (!yesTag.equals("")) { FlurryAgent.logEvent(yesTag); }
                // close runs before the callback, so isDisplayed is already false when onClickYes
                // runs.
                close();
                onEvent.onClickYes();
            }
        });

        LinearLayout ll_no = root.findViewById(R.id.ll_no);
        ll_no.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
                if (!noTag.equals("")) { FlurryAgent.logEvent(noTag); }
                close();
                onEvent.onClickNo();
            }
        });

        if (withDontDisplay()) {
            // Looked up through dialog, which show sets before calling setupContent; running
            // setupContent before that would leave dialog null here.
            TextView tvDontDisplay = dialog.findViewById(R.id.tv_do_not_display);
            tvDontDisplay.setVisibility(View.VISIBLE);
            tvDontDisplay.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View v) {
                    if (getTagDontDisplay() != null) {
                        FlurryAgent.logEvent(getTagDontDisplay());
                    }
                    close();
                    onEvent.onClickDontDisplay();
                }
            });
        }

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if (!noTag.equals("")) { FlurryAgent.logEvent(noTag); }
            close();
            onEvent.onClickNo();
        } });

        // Hides the whole no button, not just its icon.
        if (!withBtNo()) {
            ll_no.setVisibility(View.GONE);
        }

        // getDescriptionView is called twice here, once to test and once to add, so an override
        // that inflates must return the same view to both calls.
        if (getDescriptionView() != null) {
            includeLayout = root.findViewById(R.id.ll_include);
            includeLayout.addView(getDescriptionView());
        }
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = null;
    }

    public boolean isDisplayed() {
        return dialog != null;
    }

    public void show() {
        try {
            if (!openTag.equals("")) {
                FlurryAgent.logEvent(openTag);
            }

            // Each show inflates a new root and a new Dialog, so listeners and texts are rebuilt
            // from the current overrides.
            root = LayoutInflater.from(activity).inflate(R.layout.popup_rating, null);
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE );
            dialog.setContentView(root);
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dialog.setTitle(null);
            // Back presses do not dismiss it; it closes through the handlers set in setupContent
            // or through close.
            dialog.setCancelable(false);
            setupContent();
            dialog.show();
            onEvent.onDisplayed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface OnEvent {
        void onClickYes();
        void onClickDontDisplay();
        void onDisplayed();
        void onClickNo();
    }
}
