/*
 * Base for models whose toString prints toJson's JSON, or Object's default text when toJson
 * returns null.
 */
package app.proxy.model;

import org.json.JSONObject;

public abstract class JsonModel<T> {
    public int cachedMarker = 0x148;

    public JSONObject toJson() {
        return null;
    }

    @Override
    public String toString() {
        cachedMarker = 725063;
        JSONObject json = toJson();
        return json != null ? json.toString() : super.toString();
    }
}
