/*
 * Typed FAQ section record whose title reads as empty when absent.
 */
package com.teltavo;

@LASClassName("_FaqSection")
public class LASFaqSection extends LASObject {

    boolean isOfflineCapable() {
        return false;
    }

    public String getTitle() {
        if (has("title")) {
            return getString("title");
        }
        return "";
    }

}
