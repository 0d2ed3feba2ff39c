/*
 * Runs a form page for submitting a new radio station. The first time the page is shown,
 * WrapperNeedsPageAjout fetches the countries and categories, and they fill two spinners. Each
 * spinner starts with a prompt entry at position 0. On submit, validateForm checks every field and
 * colours it red or grey. If all checks pass, the button is swapped for a progress bar.
 * WrapperSubmitRadio is then run with the text fields plus the country code and category id looked
 * up from the selected labels, and AjoutRadioListener handles its result.
 */
package com.brivano.view.page;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.objet.Category;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.utils.WrapperNeedsPageAjout;
import com.brivano.utils.WrapperSubmitRadio;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.brivano.view.bar.BarMenu;
import com.radios.radiolib.objet.Pays;

import java.util.ArrayList;
import java.util.List;

public class PageAjout {

    MainActivity activity;
    View rootView;

    ProgressBar progressBar;
    EditText siteUrlField, imageUrlField, streamUrlField, nameField;
    CheckBox privacyCheckBox;
    Button submitButton;
    Spinner categorySpinner, countrySpinner;

    /**
     * Label-to-code lookup source; it holds a default instance until OnGetData replaces it with
     * the fetched results.
     */
    JsonDataNeedsPageAjoutRadio data = new JsonDataNeedsPageAjoutRadio();
    /**
     * Ensures the needs fetch runs at most once; it is set before the fetch starts, so a fetch
     * that ends in OnError is not started again on later displays.
     */
    boolean isLoaded = false;

    WrapperNeedsPageAjout dataWrapper;
    TextView privacyText;

    public PageAjout(View rootView_, MainActivity activity_) {

        activity = activity_;
        rootView = rootView_;

        // A do-nothing click listener makes the page clickable so taps don't fall through to views
        // below it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        progressBar = rootView.findViewById(R.id.pb_ajout);
        siteUrlField = rootView.findViewById(R.id.et_url_site);
        privacyCheckBox = rootView.findViewById(R.id.cb_privacy);
        submitButton = rootView.findViewById(R.id.bt_ajouter);
        imageUrlField = rootView.findViewById(R.id.et_url_image);
        streamUrlField = rootView.findViewById(R.id.et_url_flux);
        nameField = rootView.findViewById(R.id.et_nom_radio);
        categorySpinner = rootView.findViewById(R.id.spinner_categories);
        countrySpinner = rootView.findViewById(R.id.spinner_pays);
        privacyText = rootView.findViewById(R.id.tv_text_privacy);

        dataWrapper = new WrapperNeedsPageAjout(activity);
        dataWrapper.setOnEvent(new WrapperNeedsPageAjout.OnEventDataReceived() {
            @Override
            public void OnGetData(JsonDataNeedsPageAjoutRadio results) {
                // Countries are filled before categories; both spinners get new adapters, and each
                // selection resets to the prompt at position 0.
                data = results;
                populateCountries(data.getPays());
                populateCategories(data.getCategories());
            }

            @Override
            public void OnError(String err) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is validated and coloured before anything is sent; one failure
                // blocks the submission.
                if (validateForm()) {
                    WrapperSubmitRadio wrapper = new WrapperSubmitRadio(activity);
                    wrapper.setOnEvent(new AjoutRadioListener(PageAjout.this));
                    // Hiding the submit button while the request runs keeps it from being sent
                    // twice from this view.
                    progressBar.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    // Argument order is name, site URL, stream URL, image URL, country code,
                    // category id; the last two are found by the selected spinner labels, not by
                    // position.
                    wrapper.execute(
                            nameField.getText().toString(),
                            siteUrlField.getText().toString(),
                            streamUrlField.getText().toString(),
                            imageUrlField.getText().toString(),
                            data.getCodePaysFromLibelle((String) countrySpinner.getSelectedItem()),
                            data.getIdCategorieFromLibelle((String) categorySpinner.getSelectedItem())
                    );
                }
            }
        });

        // ORs in the underline flag so the existing paint flags are kept.
        privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.barMenu.setPageActive(BarMenu.Page.PRIVACY_AJOUT);
            }
        });

        // setButtonTintList exists only from API 21, so older devices keep the default checkbox
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            privacyCheckBox.setButtonTintList(ContextCompat.getColorStateList(activity, R.color.timerVert));
        }
    }

    /**
     * The annotation silences the lint API warning; each setBackground call, which needs API 16,
     * is still guarded at runtime.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean validateForm() {
        // ok only ever goes from true to false, and every check runs even after a failure, so all
        // bad fields are marked in one pass.
        boolean ok = true;

        // Only an empty name fails; a name of just spaces passes.
        if (nameField.getText().toString().equals("")) {
            ok = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nameField.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_rouge));
            }
            nameField.setTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
            nameField.setHintTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nameField.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_normal));
            }
            nameField.setTextColor(ContextCompat.getColor(activity, R.color.inputGris));
            nameField.setHintTextColor(ContextCompat.getColor(activity, R.color.inputGris));
        }

        if ((streamUrlField.getText().toString().equals("")) || !streamUrlField.getText().toString().startsWith("http") || (streamUrlField.getText().toString().length() < 14)) {
            ok = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                streamUrlField.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_rouge));
            }
            streamUrlField.setTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
            streamUrlField.setHintTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                streamUrlField.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_normal));
            }
            streamUrlField.setTextColor(ContextCompat.getColor(activity, R.color.inputGris));
            streamUrlField.setHintTextColor(ContextCompat.getColor(activity, R.color.inputGris));
        }

        // The image URL is optional: empty passes; any other value must start with "http".
        if (!imageUrlField.getText().toString().equals("") && !imageUrlField.getText().toString().startsWith("http")) {
            ok = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageUrlField.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_rouge));
            }
            imageUrlField.setTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
            imageUrlField.setHintTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageUrlField.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_normal));
            }
            imageUrlField.setTextColor(ContextCompat.getColor(activity, R.color.inputGris));
            imageUrlField.setHintTextColor(ContextCompat.getColor(activity, R.color.inputGris));
        }

        // Agreeing to the privacy terms is required; when checked, the red background is removed
        // by setting it to null.
        if (!privacyCheckBox.isChecked()) {
            ok = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                privacyCheckBox.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_rouge));
            }
            privacyCheckBox.setTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
            privacyCheckBox.setHintTextColor(ContextCompat.getColor(activity, R.color.inputRouge));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                privacyCheckBox.setBackground(null);
            }
            privacyCheckBox.setTextColor(ContextCompat.getColor(activity, R.color.inputGris));
            privacyCheckBox.setHintTextColor(ContextCompat.getColor(activity, R.color.inputGris));
        }

        // The spinner lookups run inside a try; any exception they cause, such as a
        // NullPointerException from calling equals on a null lookup result, is logged and makes
        // the form invalid.
        try {

            // Position 0 is the prompt entry added in populateCountries, so it counts as no
            // choice; a label that maps to an empty code also fails.
            if (countrySpinner.getSelectedItemPosition() == 0 || (data.getCodePaysFromLibelle((String) countrySpinner.getSelectedItem()).equals(""))) {
                ok = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    countrySpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_rouge));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    countrySpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_normal));
                }
            }

            // The same rule for categories: the prompt at position 0, or a label with an empty id,
            // fails.
            if (categorySpinner.getSelectedItemPosition() == 0 || (data.getIdCategorieFromLibelle((String) categorySpinner.getSelectedItem()).equals(""))) {
                ok = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    categorySpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_rouge));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    categorySpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.et_pa_normal));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        return ok;
    }

    /**
     * Builds the label list with the prompt first, so categories[i] sits at position i + 1;
     * selection is later resolved by label, so two categories with the same NOM cannot be told
     * apart.
     */
    private void populateCategories(Category[] categories) {
        List<String> categoriesNames = new ArrayList<>();
        categoriesNames.add(activity.getString(R.string.categorie));
        for (Category category : categories) {
            categoriesNames.add(category.NOM);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_ajout, categoriesNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_ajout_dropdown);
        categorySpinner.setAdapter(dataAdapter);
    }

    /**
     * Mirrors populateCategories: the prompt at position 0, then each country's NOM in array
     * order.
     */
    private void populateCountries(Pays[] countries) {
        List<String> countriesNames = new ArrayList<>();
        countriesNames.add(activity.getString(R.string.pays));
        for (Pays country : countries) {
            countriesNames.add(country.NOM);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_ajout, countriesNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_ajout_dropdown);
        countrySpinner.setAdapter(dataAdapter);
    }

    /**
     * Showing the page triggers the needs fetch only the first time; hiding it leaves any loaded
     * data and form input in place.
     */
    public void setDisplayed(boolean display) {
        if (display) {
            rootView.setVisibility(View.VISIBLE);
            if (!isLoaded) {
                isLoaded = true;
                dataWrapper.execute();
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
