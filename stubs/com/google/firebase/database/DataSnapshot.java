// Stand-in for the Firebase Realtime Database client: the value of one node at the time it was read.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** Converts the node to the given type; null where the node is absent. */
    public <T> T getValue(Class<T> type) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return new Gson().fromJson(value, type);
    }
}
