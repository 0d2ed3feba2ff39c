// Stand-in for the maker's ravenesslibrary (not served by any registry): a page or bar shown and hidden by its root view.
package com.ravencorp.ravenesslibrary.divers;

import android.view.View;

public class MyPage {
    protected View root;

    public MyPage(View root) {
        this.root = root;
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }
}
