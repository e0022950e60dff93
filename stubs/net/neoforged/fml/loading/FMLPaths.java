// Stand-in for NeoForge's FMLPaths: folders under the game folder that the loader was given.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDirectory;
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    static void setGameDirectory(Path directory) {
        gameDirectory = directory;
    }

    public Path get() {
        return gameDirectory.resolve(relative);
    }
}
