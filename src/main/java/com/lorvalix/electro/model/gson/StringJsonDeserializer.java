/*
 * Gson deserializer for String that returns an element's text form, or logs the element and
 * returns null when it cannot be read as a string, so one bad field does not abort the parse.
 */
package com.lorvalix.electro.model.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lorvalix.electro.util.Log;

import java.lang.reflect.Type;

public class StringJsonDeserializer implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        try {
            // A JSON number comes back as its text, so 12 becomes "12"; a JSON object throws here,
            // which leads to the log and a null result.
            return json.getAsString();
        } catch (Exception e) {
            Log.e("StringJsonDeserializer", "StringJsonDeserializer-deserialize-error:" + (json == null ? "" : json.toString()));
        }
        return null;
    }

}
