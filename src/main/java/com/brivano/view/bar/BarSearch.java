/*
 * Wraps the search field and its clearing cross above the list. Every edit redraws the cross and
 * then passes the full text to the listener's search; the keyboard's search or done key only
 * closes the keyboard. The cross empties the field with closing set, closes the keyboard, calls
 * close, then redraws itself. Whether the cross shows depends on the field text and on
 * BarCategorie's selection; the hint is built from the stored country code.
 */
package com.brivano.view.bar;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * Search field over the list; each text change is a new search, the cross ends the search and
 * the category filter.
 */
public class BarSearch {

    public interface onEvent {
        void close();

        void search(String text);
    }

    View root;
    MainActivity activity;
    InputMethodManager imm;
    /**
     * Used only for hasCategorieSelected, so the cross stays visible for a chosen category even
     * when the field is empty.
     */
    BarCategorie barCategorie;
    EditText etText;
    TextView tvCroix;
    /**
     * Null until setOnEvent is called; edits made before then start no search.
     */
    onEvent onEvent = null;
    /**
     * Set while the cross empties the field: close() reloads the list itself, so the text change
     * starts no second search.
     */
    boolean closing = false;

    public BarSearch(View v, MainActivity activity, Typeface typeface, InputMethodManager imm, BarCategorie barCategorie) {
        this.root = v;
        this.activity = activity;
        this.imm = imm;
        this.barCategorie = barCategorie;

        etText = root.findViewById(R.id.bar_search_et_text);
        tvCroix = root.findViewById(R.id.bar_search_tv_croix);
        etText.setTypeface(typeface);
        tvCroix.setTypeface(activity.mf.getDefautBold());

        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redrawn before search so the cross already matches the new text when the
                // listener runs.
                redrawCroix();
                if (!closing && onEvent != null) {
                    // Every change, including deleting down to an empty text, starts a search.
                    onEvent.search(s.toString());
                }
            }
        });

        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    closeKeyboard();
                    return true;
                }
                // Returning false leaves other editor actions to their default handling.
                return false;
            }
        });

        tvCroix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText calls afterTextChanged synchronously, so closing is true only during
                // that call and is reset before close runs.
                closing = true;
                etText.setText("");
                closing = false;
                closeKeyboard();
                if (onEvent != null) {
                    onEvent.close();
                }
                // Redrawn after close so the cross reflects the category state that close leaves
                // behind.
                redrawCroix();
            }
        });

        // The hint is built from the stored country code; setCodePays replaces it later.
        setCodePays(activity.myBddParam.getPaysSelected().CODE);
        redrawCroix();
        refreshWhenClavier();
    }

    public void setOnEvent(onEvent onEvent) {
        this.onEvent = onEvent;
    }

    /**
     * The cross shows while there is text or a category other than "all" is chosen.
     */
    public void redrawCroix() {
        boolean show = !getText().isEmpty() || barCategorie.hasCategorieSelected();
        tvCroix.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCodePays(String codePays) {
        etText.setHint(activity.getString(R.string.bar_search_hint, codePays));
    }

    public String getText() {
        return etText.getText().toString();
    }

    public void clear() {
        // Unlike the cross, this clearing does start a search, because closing stays false.
        etText.setText("");
    }

    public void closeKeyboard() {
        etText.clearFocus();
        // hideSoftInputFromWindow needs the field's window token; clearing focus first also drops
        // the cursor.
        imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
    }

    /**
     * The cursor only blinks while the keyboard is open.
     */
    public void refreshWhenClavier() {
        // Ties the cursor to KeyboardVisibilityEvent's view of the keyboard, so it must be called
        // again whenever the keyboard opens or closes.
        etText.setCursorVisible(KeyboardVisibilityEvent.isKeyboardVisible(activity));
    }
}
