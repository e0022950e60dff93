// Stand-in for DataFixerUpper's JsonOps (com.mojang.serialization): reads Gson's JSON tree.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {

    public static final JsonOps INSTANCE = new JsonOps();

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()) {
            return DataResult.success(input.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input.isJsonArray()) {
            return DataResult.success(StreamSupport.stream(input.getAsJsonArray().spliterator(), false));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<JsonElement> get(JsonElement input, String key) {
        if (input.isJsonObject() && input.getAsJsonObject().has(key)) {
            return DataResult.success(input.getAsJsonObject().get(key));
        }
        return DataResult.error(() -> "No key " + key + " in " + input);
    }
}
