/*
 * Keeps one Discord IPC connection for the current app id on a daemon worker thread, while
 * game-thread calls change the id or stop it. The worker loops every two seconds: it tries each
 * socket path, sends the handshake, then reads frames until the connection drops, sending the
 * activity on READY and answering pings. The channel and worker are guarded by this object's
 * monitor; appId, activity and running are volatile for the worker. An app id Discord closes is
 * remembered and not retried.
 */
package dev.h4rt.discord;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Discord Rich Presence over the desktop client's local IPC socket ({@code discord-ipc-N}).
 * A worker thread connects with the current app id, sets the activity, and reconnects when
 * Discord comes back; an empty app id clears the presence and drops the connection.
 */
public final class DiscordIpc {
    /**
     * Every frame is an 8-byte little-endian header (opcode, then body length) followed by a UTF-8
     * JSON body.
     */
    private static final int OP_HANDSHAKE = 0, OP_FRAME = 1, OP_CLOSE = 2, OP_PING = 3, OP_PONG = 4;

    /**
     * Tried in order; the first that accepts a connection is used.
     */
    private final List<Path> sockets;
    private final Consumer<String> log;
    private final Consumer<String> toast;
    private volatile JsonObject activity;
    private volatile String appId = "";
    private volatile boolean running;
    private Thread worker;
    private SocketChannel channel;
    /**
     * Touched only by the worker; an id stays skipped even if it is set again after another.
     */
    private String rejectedId;

    public DiscordIpc(List<Path> sockets, Consumer<String> log, Consumer<String> toast) {
        this.sockets = sockets;
        this.log = log;
        this.toast = toast;
    }

    /** discord-ipc-0..9 in the usual runtime folders (plus the Flatpak and Snap ones). */
    public static List<Path> defaultSockets() {
        // Takes the non-empty values of four environment variables, then /tmp.
        List<Path> dirs = new ArrayList<>();
        for (String env : new String[] {"XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP"}) {
            String v = System.getenv(env);
            if (v != null && !v.isEmpty()) dirs.add(Path.of(v));
        }
        dirs.add(Path.of("/tmp"));
        List<Path> out = new ArrayList<>();
        for (Path dir : dirs) {
            // Each folder plus two app subfolders, ten sockets each; repeats are skipped, so up to
            // 150 paths when all five folders differ.
            for (Path d : List.of(dir, dir.resolve("app/com.discordapp.Discord"), dir.resolve("snap.discord"))) {
                for (int i = 0; i < 10; i++) {
                    Path p = d.resolve("discord-ipc-" + i);
                    if (!out.contains(p)) out.add(p);
                }
            }
        }
        return out;
    }

    /** Starts the worker with this activity; it connects once an app id is set. */
    public synchronized void start(JsonObject activity) {
        this.activity = activity;
        if (worker != null) return;
        running = true;
        worker = new Thread(this::run, "h4rt-discord-ipc");
        worker.setDaemon(true);
        worker.start();
    }

    /** Called every tick with the wanted id; a change reconnects, {@code ""} clears the presence. */
    public void setAppId(String id) {
        // appId is written before closing so the worker's connect check sees the new id.
        if (id.equals(appId)) return;
        appId = id;
        synchronized (this) {
            // An empty id first sends SET_ACTIVITY with a null activity to clear the presence.
            // Closing the channel makes listen's blocking read fail, so the worker reconnects with
            // the new id after its sleep.
            if (channel != null && id.isEmpty()) {
                try {
                    send(channel, OP_FRAME, command(JsonNull.INSTANCE));
                } catch (IOException ignored) {
                    // Already gone.
                }
            }
            closeChannel();
        }
    }

    public synchronized void stop() {
        running = false;
        activity = null;
        closeChannel();
        // Interrupting ends the worker's sleep; a later start creates a new worker.
        if (worker != null) worker.interrupt();
        worker = null;
    }

    private void run() {
        while (running) {
            String id = appId;
            // Nothing is tried while the id is empty or was refused; after a drop or failure the
            // loop sleeps two seconds before trying again.
            if (!id.isEmpty() && !id.equals(rejectedId)) {
                SocketChannel ch = connect(id);
                if (ch != null) listen(ch, id);
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private SocketChannel connect(String id) {
        for (Path path : sockets) {
            try {
                SocketChannel ch = SocketChannel.open(UnixDomainSocketAddress.of(path));
                JsonObject hello = new JsonObject();
                hello.addProperty("v", 1);
                hello.addProperty("client_id", id);
                send(ch, OP_HANDSHAKE, hello);
                // The handshake goes out before the channel is published; if stop ran or the id
                // changed meanwhile, the channel is discarded so a stale connection is never
                // stored.
                synchronized (this) {
                    if (!running || !id.equals(appId)) {
                        ch.close();
                        return null;
                    }
                    channel = ch;
                }
                log.accept("connected to " + path.getFileName());
                return ch;
            } catch (IOException ignored) {
                // Not there; try the next socket.
            }
        }
        return null;
    }

    /** Reads frames until the connection drops; sets the activity once Discord is ready. */
    private void listen(SocketChannel ch, String id) {
        try {
            while (running) {
                ByteBuffer head = read(ch, 8);
                // The body's length comes from the header's second int; a negative one makes
                // allocate throw, which is caught with the parse errors below.
                int op = head.getInt();
                JsonObject body = JsonParser.parseString(
                        StandardCharsets.UTF_8.decode(read(ch, head.getInt())).toString()).getAsJsonObject();
                if (op == OP_CLOSE) {
                    // Remembered so run stops trying this id.
                    rejectedId = id;
                    toast.accept("Discord refused the App ID: " + (body.has("message") ? body.get("message").getAsString() : "closed"));
                    break;
                }
                if (op == OP_PING) send(ch, OP_PONG, body);
                // The event is compared as JSON text, since a string element's toString includes
                // its quotes.
                if (op == OP_FRAME && body.has("evt") && "\"READY\"".equals(body.get("evt").toString())) {
                    JsonObject act = activity;
                    if (act != null) send(ch, OP_FRAME, command(act));
                    toast.accept("Discord status on");
                }
            }
        } catch (IOException | RuntimeException e) {
            if (running && id.equals(appId)) log.accept("connection lost, retrying");
        }
        synchronized (this) {
            // Only closes the channel if it is still this one, so a newer connection is left
            // alone.
            if (channel == ch) closeChannel();
        }
    }

    private static JsonObject command(com.google.gson.JsonElement act) {
        JsonObject args = new JsonObject();
        // A fresh random nonce goes with every command.
        args.addProperty("pid", ProcessHandle.current().pid());
        args.add("activity", act);
        JsonObject cmd = new JsonObject();
        cmd.addProperty("cmd", "SET_ACTIVITY");
        cmd.add("args", args);
        cmd.addProperty("nonce", UUID.randomUUID().toString());
        return cmd;
    }

    private static void send(SocketChannel ch, int op, JsonObject body) throws IOException {
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        // Example: a 20-byte body gives a 28-byte buffer.
        ByteBuffer buf = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(op).putInt(data.length).put(data).flip();
        while (buf.hasRemaining()) ch.write(buf);
    }

    private static ByteBuffer read(SocketChannel ch, int n) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            // A read of -1 means the other side closed; listen ends on the exception.
            if (ch.read(buf) < 0) throw new IOException("closed");
        }
        return buf.flip();
    }

    /**
     * Synchronized and reentrant, so setAppId and stop can call it while holding the monitor.
     */
    private synchronized void closeChannel() {
        if (channel == null) return;
        try {
            channel.close();
        } catch (IOException ignored) {
            // Closing anyway.
        }
        channel = null;
    }
}
