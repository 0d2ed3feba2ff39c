package com.brivano.view.page;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brivano.utils.WrapperSubmitRadio;
import com.brivano.vietnam.R;

/**
 * Submission callback for the add-radio page; both outcomes hide the progress bar and show the
 * submit view again so the form can be resent.
 */
final class AjoutRadioListener implements WrapperSubmitRadio.OnEventDataReceived {

    final PageAjout page;

    AjoutRadioListener(PageAjout page) {
        this.page = page;
    }

    @Override
    public void OnError(String error) {
        page.progressBar.setVisibility(View.GONE);
        page.submitButton.setVisibility(View.VISIBLE);

        // The error is logged in full while the user only sees a generic toast.
        Log.e("DEBUG", "Ajout radio : " + error);
        Toast.makeText(page.activity, page.activity.getString(R.string.erreur_ajout), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnSuccess() {
        page.progressBar.setVisibility(View.GONE);
        page.submitButton.setVisibility(View.VISIBLE);

        Toast.makeText(page.activity, page.activity.getString(R.string.demande_envoye), Toast.LENGTH_SHORT).show();
    }
}
