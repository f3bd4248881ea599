/*
 * Typed view of a FAQ item record: title and content read as an empty string when absent, the two
 * template fields read as null when absent, and getData returns the raw list stored under data.
 */
package com.teltavo;

import java.util.List;
import java.util.Map;

@LASClassName("_FaqItem")
public class LASFaqItem extends LASObject {
    boolean isOfflineCapable() {
        return false;
    }


    public LASFaqItem() {
    }

    public List<Map<String, String>> getData() {
        return getList("data");
    }

    public String getTitle() {
        if (has("title")) {
            return getString("title");
        }

        return "";
    }

    public String getContent() {
        if (has("content")) {
            return getString("content");
        }
        return "";
    }

    public String getUserTemplate(){
        if (has("userTemplate")){
            return getString("userTemplate");
        }
        return null;
    }

    public String getCurrentTemplate(){
        if (has("currentTemplate")){
            return getString("currentTemplate");
        }
        return null;
    }
}
