/*
 * Both strings are final and set in constructor order, display name first. Swapping the arguments
 * would send the display text as the language code.
 */
package com.tordabex.home.bean;

/**
 * A translation language: its display name and the code sent to /user/translate.
 */
public class TranslateSpinnerBean {
    private final String translateName;
    private final String simpleName;

    public TranslateSpinnerBean(String translateName, String simpleName) {
        this.translateName = translateName;
        this.simpleName = simpleName;
    }

    public String getTranslateName() {
        return translateName;
    }

    public String getSimpleName() {
        return simpleName;
    }
}
