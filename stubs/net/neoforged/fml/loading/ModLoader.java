// Stand-in for NeoForge's mod loader. As a java agent it applies the mixin configs that the
// [[mixins]] entries of each neoforge.mods.toml name, as classes load; load() then constructs
// each @Mod class with its own event bus and posts common setup to it.
package net.neoforged.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class ModLoader {

    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /**
     * A regex, not a TOML parser: config must be the first key of each [[mixins]] entry, and its
     * value must be a plain double-quoted string.
     */
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    /** The JDK's and the loader's own libraries are never mixin targets. */
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/", "org/slf4j/", "org/junit/", "org/apache/maven/"};

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        // An injection that finds no target then fails, instead of being skipped without a word.
        System.setProperty("mixin.debug.countInjections", "true");
        MixinBootstrap.init();
        // Always the server side; NeoForge sets the side the game actually runs on.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            try (var in = toml.openStream()) {
                Matcher matcher = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) {
                    Mixins.addConfiguration(matcher.group(1));
                }
            }
        }
        // gotoPhase is package-private; launchers call it by reflection.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();

        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                if (loader == null || name == null || redefined != null) {
                    return null;
                }
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] transformed = transformer.transformClassBytes(className, className, bytes);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable failure) {
                    // The JVM ignores a transformer's exception and loads the class without its
                    // mixins, so a failure stops the game here instead.
                    System.err.println("Could not apply the mixins to " + name);
                    failure.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    /**
     * Constructs every @Mod class found beside a neoforge.mods.toml with its own event bus, then
     * posts common setup to that bus. Config files go under gameDirectory/config.
     */
    public static void load(Path gameDirectory) throws Exception {
        FMLPaths.setGameDirectory(gameDirectory);
        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    if (node.visibleAnnotations != null && node.visibleAnnotations.stream()
                            .anyMatch(annotation -> annotation.desc.equals(MOD_ANNOTATION))) {
                        IEventBus bus = newEventBus();
                        // Needs a public constructor taking just an IEventBus; NeoForge also
                        // accepts others, such as one with a ModContainer, or none.
                        Class.forName(node.name.replace('/', '.')).getConstructor(IEventBus.class).newInstance(bus);
                        // Only common setup is posted; NeoForge's loader fires more lifecycle
                        // events, such as registration, before it.
                        bus.post(new FMLCommonSetupEvent());
                    }
                }
            }
        }
    }

    private static IEventBus newEventBus() {
        List<Consumer<Object>> listeners = new ArrayList<>();
        return new IEventBus() {
            @Override
            public <T> void addListener(Class<T> eventType, Consumer<T> listener) {
                listeners.add(event -> {
                    if (eventType.isInstance(event)) {
                        listener.accept(eventType.cast(event));
                    }
                });
            }

            @Override
            public void post(Object event) {
                listeners.forEach(listener -> listener.accept(event));
            }
        };
    }
}
