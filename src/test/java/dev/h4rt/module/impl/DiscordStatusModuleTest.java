package dev.h4rt.module.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.h4rt.discord.DiscordIpc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import standin.discord.DiscordClient;

class DiscordStatusModuleTest {
    /** The first default socket whose folder exists: where a Discord client would listen. */
    private static Path freeSocket() {
        for (Path p : DiscordIpc.defaultSockets()) {
            if (Files.isDirectory(p.getParent()) && !Files.exists(p)) return p;
        }
        throw new IllegalStateException("no socket folder");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void setsAndClearsPresenceOverIpc() throws Exception {
        try (DiscordClient discord = new DiscordClient(freeSocket())) {
            List<String> frames = discord.frames;
            DiscordStatusModule module = new DiscordStatusModule();
            module.appId.set("1234567890");
            module.onEnable();
            module.onTick();
            await(() -> frames.stream().anyMatch(f -> f.startsWith("0 ") && f.contains("\"client_id\":\"1234567890\"")));
            await(() -> frames.stream().anyMatch(f -> f.contains("SET_ACTIVITY") && f.contains("\"details\":\"h4rt client\"")));
            module.onDisable();
            await(() -> frames.stream().anyMatch(f -> f.contains("\"activity\":null")));
        }
    }
}
