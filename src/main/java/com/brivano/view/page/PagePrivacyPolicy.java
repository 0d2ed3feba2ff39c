/*
 * Shows the privacy-policy panel. Each time it is shown, it fetches the policy HTML through
 * WrapperGetPolicy and renders it with Html.fromHtml into a TextView that scrolls on its own. The
 * close icon hides the panel again.
 */
package com.brivano.view.page;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.radios.radiolib.utils.WsApiBase;
import com.radios.radiolib.wrapper.WrapperGetPolicy;

public class PagePrivacyPolicy {

    View view;

    TextView textPrivacy;
    TextView textMessage;
    ImageView closeButton;
    /**
     * Kept from the constructor so that each setDisplayed(true) can build a new WrapperGetPolicy.
     */
    WsApiBase api;

    public PagePrivacyPolicy(View view, MainActivity activity, WsApiBase api) {

        this.api = api;
        this.view = view;

        // Makes the panel consume taps on its empty areas so they do not reach views behind it.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ne doit pas tej le parent
            }
        });

        // -------------------------------------------------------------------------------------------
        // recuperation des elements
        // -------------------------------------------------------------------------------------------

        textPrivacy = view.findViewById(R.id.tv_text_privacy);
        // This id comes from the radiolib library's R class, not the app's.
        textMessage = view.findViewById(com.radios.radiolib.R.id.tv_text_message);
        closeButton = view.findViewById(R.id.iv_close);

        // -------------------------------------------------------------------------------------------
        // typeface
        // -------------------------------------------------------------------------------------------

        textMessage.setMovementMethod(new ScrollingMovementMethod());
        textPrivacy.setTypeface(activity.mf.getDefautBold());
        textMessage.setTypeface(activity.mf.getDefautRegular());

        // -------------------------------------------------------------------------------------------
        // Gestion du bouton fermer
        // -------------------------------------------------------------------------------------------

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setDisplayed(false);
            }
        });
    }

    public void setDisplayed(boolean isDisplayed) {

        if (isDisplayed) {
            view.setVisibility(View.VISIBLE);

            // A new wrapper is made on every show, so every opening fetches the policy again;
            // until the callback runs, the text from the previous fetch stays on screen.
            WrapperGetPolicy wrapper = new WrapperGetPolicy(api);
            wrapper.setOnEvent(new WrapperGetPolicy.OnEvent() {
                public void OnGetHtml(String s) {
                    // Html.fromHtml turns the HTML into styled text; OnGetHtml is the only
                    // callback handled, so a failed fetch leaves the text unchanged.
                    textMessage.setText(Html.fromHtml(s));
                }
            });

            // The policy is always fetched from the same fixed address.
            wrapper.execute("http://api.radio-app.example/privacy_policy.html");
        }

        else
            view.setVisibility(View.GONE);
    }
}
