// Stand-in for the maker's ravenesslibrary (not served by any registry): ad consent (GDPR) part of GestionApp. No ad network, so there is no consent to collect.
package com.ravencorp.ravenesslibrary.gestionapp;

public class GestionPub {

    /** Returns false: no ad network collects data, so the consent setting is not offered. */
    public boolean hasToDisplayGrpd() {
        return false;
    }

    /** Shows the ad network's consent form: there is none without an ad network, so nothing is shown. */
    public void displayConsent() {
        // no ad network: no consent form exists
    }
}
