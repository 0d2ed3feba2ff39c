package com.brivano.view.include;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;

/**
 * Warning popup whose OK button opens the gallery to pick a logo image.
 */
public class PopupAlertUploadLogo extends PopupGenericAbstract {
    View descriptionView;

    public PopupAlertUploadLogo(final MainActivity activity) {
        // The yes and no icons are hidden and the analytics tags are empty, so nothing is logged.
        super(activity, new PopupGenericAbstract.OnEvent() {
            @Override
            public void onClickYes() {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 lets the activity's result handler recognize the picked image.
                activity.startActivityForResult(galleryIntent, 1);
            }

            @Override
            public void onClickDontDisplay() {

            }

            @Override
            public void onClickNo() {

            }

            @Override
            public void onDisplayed() {

            }
        }, false,false,"","", "");
    }

    @Override
    public String getTextTitre() {
        return activity.getString(R.string.warning);
    }

    @Override
    public String getTextDescription() {
        return "";
    }

    @Override
    public String getTextYes() {
        return "OK";
    }

    @Override
    public View getDescriptionView() {
        // Cached for the calls of one show; inflated again once a show has put it into a layout.
        if (descriptionView == null || descriptionView.getParent() != null) {
            descriptionView = LayoutInflater.from(activity).inflate(R.layout.include_popup_alert_upload_logo, null);
        }
        return descriptionView;
    }

    @Override
    public boolean withBtNo() {
        return false;
    }
}
