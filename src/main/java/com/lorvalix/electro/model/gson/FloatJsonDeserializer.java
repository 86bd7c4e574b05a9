/*
 * Gson deserializer for Float that never fails the parse: an element that can be read as a float
 * is returned as one, and anything else is logged with its JSON text and becomes 0f.
 */
package com.lorvalix.electro.model.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lorvalix.electro.util.Log;

import java.lang.reflect.Type;

public class FloatJsonDeserializer implements JsonDeserializer<Float> {

    @Override
    public Float deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsFloat throws on text that is not a number or on an object, so for example "abc"
            // ends in the catch and yields 0f.
            return json.getAsFloat();
        } catch (Exception e) {
            Log.e("FloatJsonDeserializer", "FloatJsonDeserializer-deserialize-error:" + (json == null ? "" : json.toString()));
        }
        return 0f;
    }
}
