// Stand-in for the maker's ravenesslibrary (not served by any registry): the loading callbacks of its wrappers.
package com.ravencorp.ravenesslibrary.divers;

public class MyWrapper {

    public interface MyOnEventLoading {
        void startLoading();

        void endLoading();
    }
}
