// Stand-in for NeoForge's IEventBus: listeners by event class.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {

    <T> void addListener(Class<T> eventType, Consumer<T> listener);

    void post(Object event);
}
