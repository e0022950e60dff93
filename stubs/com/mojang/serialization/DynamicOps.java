// Stand-in for DataFixerUpper's DynamicOps (com.mojang.serialization): how a codec reads one format.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<T> get(T input, String key);
}
