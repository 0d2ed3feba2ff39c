package com.brivano.view.bar;

import android.view.View;
import android.widget.TextView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.radios.radiolib.objet.Categorie;

/**
 * Bar over the list naming the chosen category; a tap asks for the category page.
 */
public class BarCategorie {

    /**
     * isDisplayed reports the bar's shown state; askDisplayPageCategorie reports a tap on it.
     */
    public interface onEvent {
        void askDisplayPageCategorie();

        void isDisplayed(boolean display);
    }

    View root;
    onEvent onEvent;
    TextView tvNom;
    Categorie catSelected;
    /**
     * Wanted state, set by setDisplayed; the keyboard may still hide the bar (checkDisplay).
     */
    boolean displayed = false;
    public boolean hasTextInSearch = false;

    public BarCategorie(View v, MainActivity activity, final onEvent onEvent) {
        this.root = v;
        this.onEvent = onEvent;

        tvNom = root.findViewById(R.id.bar_categorie_tv_nom);
        activity.mf.setRegularToAll(root);
        // Regular font on the whole bar first, then bold on the name; the other order would
        // overwrite the bold.
        tvNom.setTypeface(activity.mf.getDefautBold());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent.askDisplayPageCategorie();
            }
        });

        setCatSelected(Categorie.createDefautAll(activity.getString(R.string.all)));
        // Hidden at start without the callback: the activity does not hold this bar yet.
        root.setVisibility(View.GONE);
    }

    public void setCatSelected(Categorie categorie) {
        catSelected = categorie;
        tvNom.setText(categorie.NOM);
    }

    boolean hasCategorieSelected() {
        // ID 0 counts as no filter, like a missing category.
        return catSelected != null && catSelected.ID != 0;
    }

    public void setDisplayed(boolean display) {
        displayed = display;
        // Shows or hides at once, whatever the keyboard. checkDisplay applies the keyboard rule
        // later.
        root.setVisibility(display ? View.VISIBLE : View.GONE);
        onEvent.isDisplayed(display);
    }

    public boolean isDisplayed() {
        // Reports the view's real visibility, which the keyboard may hide while displayed is true.
        return root.getVisibility() == View.VISIBLE;
    }

    /**
     * While the keyboard is open the bar is hidden, unless a search text is typed. With
     * effectUIOnly only the view changes; otherwise the new state is also reported.
     */
    public void checkDisplay(boolean isKeyboardVisible, boolean effectUIOnly) {
        boolean show = displayed && (!isKeyboardVisible || hasTextInSearch);
        root.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!effectUIOnly) {
            onEvent.isDisplayed(show);
        }
    }
}
