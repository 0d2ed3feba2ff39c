/*
 * Shows a popup offering to remove ads. Tapping yes starts the in-app request through
 * activity.myInApp.askRemoveAds(), and choosing not to see it again is saved through myBddParam.
 * The displayed and no events do nothing. The title, description and don't-display tag are
 * supplied by the overrides below.
 */
package com.brivano.view.include;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;

public class PopupRemoveAds extends PopupGenericAbstract {

    public PopupRemoveAds(final MainActivity activity) {

        super(activity, new OnEvent() {
            @Override
            public void onDisplayed() {

            }

            @Override
            public void onClickYes() {
                activity.myInApp.askRemoveAds();
            }

            @Override
            public void onClickNo() {

            }

            @Override
            public void onClickDontDisplay() {
                activity.myBddParam.setPopupRemoveAdsDontDisplayAnymore(true);
            }
        }, false, false, "popup_pay_no", "popup_pay_yes", "popup_pay_open");

    }

    @Override
    public String getTextDescription() {
        return activity.getString(R.string.update_to_full_version_without_ads);
    }

    @Override
    public String getTextTitre() {
        return activity.getString(R.string.remove_all_ads);
    }

    @Override
    public String getTagDontDisplay() {
        // Key that identifies this popup's don't-display choice; changing it detaches the choice a
        // user already saved.
        return "popup_remove_ads_dont_display";
    }

    @Override
    public boolean withDontDisplay() {
        // Returning true enables the don't-display option, which routes to onClickDontDisplay
        // above.
        return true;
    }
}
