/*
 * Shows a city picker popup inside a caller-supplied container. Each edit of the search field, and
 * the keyboard's search or done action, runs rvVille.search with the current text. Picking a row
 * reports the Ville to the owner's OnEvent and hides the popup. The close button instead reports
 * null, so listeners must treat a null Ville as cancel. Visibility is read and set on the
 * container rather than on the inflated view.
 */
package com.brivano.view.include;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvVille;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.radios.radiolib.objet.Ville;

public class PopupVille {

    /**
     * Inflated popup_ville layout, added as a child of container in the constructor.
     */
    View rootView;
    MainActivity activity;
    RelativeLayout container;
    ImageView closeButton;
    public RvVille rvVille;
    EditText searchField;
    RecyclerView villeList;
    OnEvent event;

    /**
     * containerTop is accepted but not read by this constructor.
     */
    public PopupVille(final MainActivity activity, RelativeLayout container, RelativeLayout containerTop, OnEvent event) {
        rootView = View.inflate(activity, R.layout.popup_ville, null);
        activity.mf.setRegularToAll(rootView);

        this.container = container;
        this.event = event;
        container.addView(rootView);
        closeButton = rootView.findViewById(R.id.iv_close);
        villeList = rootView.findViewById(R.id.rv_histo);
        searchField = rootView.findViewById(R.id.et_text);

        // A click listener that does nothing still makes the root clickable, so taps on the popup
        // are consumed and do not reach views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                setDisplay(false);
                // setText fires the TextWatcher below, so clearing the field also runs
                // rvVille.search(""), which resets the list for the next opening.
                searchField.setText("");
                // A null selection tells the owner the popup was closed without choosing a city.
                PopupVille.this.event.onVilleSelected(null);
            }
        });

        rvVille = new RvVille(activity, rootView.findViewById(com.radios.radiolib.R.id.progressBar), new RvVille.OnEvent() {
            @Override
            public void onVilleSelected(Ville city) {
                // The owner is notified before the keyboard is closed and the popup hidden.
                PopupVille.this.event.onVilleSelected(city);
                closeKeyboard();
                setDisplay(false);
            }
        });
        villeList.setAdapter(rvVille);
        villeList.setLayoutManager(new LinearLayoutManager(activity));

        bindSearchListeners();

        // closeKeyboard reads this field, so it must be assigned before any listener above can
        // fire; they only fire after construction, once the user interacts.
        this.activity = activity;
    }

    private void bindSearchListeners() {
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Both the search and done keyboard actions run a search.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    closeKeyboard();
                    rvVille.search(searchField.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the default IME behaviour still
                // runs after the search.
                return false;
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs a search on every edit, e.g. typing "Hue" triggers three searches: "H",
                // "Hu" and "Hue".
                rvVille.search(searchField.getText().toString());
            }
        });
    }

    public void closeKeyboard() {
        // Focus is cleared before the soft keyboard is hidden, so the field does not keep the
        // cursor.
        searchField.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void setDisplay(boolean display) {
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        container.setVisibility(display ? View.VISIBLE : View.GONE);
        if (display) {
            // Focusing the field on show lets the user type a search right away.
            searchField.requestFocus();
        }
    }


    public interface OnEvent {
        void onVilleSelected(Ville ville);
    }

}
