/*
 * Asks for an app rating, with both icons hidden and the rating tags for analytics. Yes records
 * the rating as done and calls MyUtils.openAppRating, showing a toast if that throws.
 */
package com.brivano.view.include;

import android.widget.Toast;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.ravencorp.ravenesslibrary.divers.MyUtils;

public class PopupRating extends PopupGenericAbstract {

    public PopupRating(final MainActivity activity) {
        super(activity, new PopupGenericAbstract.OnEvent() {
            @Override
            public void onClickYes() {
                try {
                    // The flag is stored before the rating opens, so it stays set even when
                    // opening fails.
                    activity.myBddParam.setRatingDone(true);
                    MyUtils.openAppRating(activity);
                } catch (Exception e) {
                    Toast.makeText(activity,"Could not open market, please install the market app.",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDisplayed() {

            }

            @Override
            public void onClickNo() {

            }

            @Override
            public void onClickDontDisplay() {

            }
        }, false,false,"rating_no","rating_yes", "rating_open");
    }

    @Override
    public String getTextTitre() {
        return activity.getString(R.string.notre_equipe);
    }

    @Override
    public String getTextDescription() {
        return activity.getString(R.string.si_vous_aimez)+" 🙂";
    }

    @Override
    public String getTextDescription2() {
        // An empty second description hides the tv_please line.
        return "";
    }
}
