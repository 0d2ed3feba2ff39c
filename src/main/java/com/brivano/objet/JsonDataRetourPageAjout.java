package com.brivano.objet;

/**
 * The server's answer to a station submission.
 */
public class JsonDataRetourPageAjout {
    /**
     * The defaults read as a failed submission with no message.
     */
    public boolean SUCCES = false;
    public String ERROR_MESSAGE = "";
}
