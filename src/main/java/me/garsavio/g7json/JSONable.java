package me.garsavio.g7json;

import org.json.JSONObject;

/**
 * A model that reads itself from and writes itself to a JSONObject.
 */
public interface JSONable {

    /**
     * Returns the filled object, usually this.
     */
    Object fromJSONObject(JSONObject jsonObject);

    JSONObject toJSONObject();
}
