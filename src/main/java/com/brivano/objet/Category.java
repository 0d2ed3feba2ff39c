package com.brivano.objet;

/**
 * A category offered by the add-a-station form.
 */
public class Category {
    /**
     * Both start empty, so a new instance holds no null text.
     */
    public String ID = "";
    public String NOM = "";
}
