// Stand-in for Discord's desktop client: its rich-presence IPC on a discord-ipc-N Unix socket.
package standin.discord;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listens on the socket, answers the handshake with READY and prints (and keeps) every frame it gets. */
public final class DiscordClient implements AutoCloseable {
    public final List<String> frames = new CopyOnWriteArrayList<>();
    private final ServerSocketChannel server;
    private final Path path;

    public DiscordClient(Path path) throws IOException {
        this.path = path;
        Files.deleteIfExists(path);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(path));
        Thread t = new Thread(this::serve, "discord-standin");
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        while (server.isOpen()) {
            try (SocketChannel ch = server.accept()) {
                while (true) {
                    ByteBuffer head = read(ch, 8);
                    int op = head.getInt();
                    String body = StandardCharsets.UTF_8.decode(read(ch, head.getInt())).toString();
                    frames.add(op + " " + body);
                    System.out.println("discord-ipc frame op=" + op + " " + body);
                    // A handshake gets a READY whose data holds only v, and every op-1 frame gets
                    // a SET_ACTIVITY reply with null data and no nonce, whatever its cmd;
                    // Discord's READY also carries config and user, and its replies echo the
                    // request's nonce.
                    if (op == 0) write(ch, 1, "{\"cmd\":\"DISPATCH\",\"evt\":\"READY\",\"data\":{\"v\":1}}");
                    else if (op == 1) write(ch, 1, "{\"cmd\":\"SET_ACTIVITY\",\"evt\":null,\"data\":null}");
                }
            } catch (IOException e) {
                // Client went away; wait for the next one.
            }
        }
    }

    private static ByteBuffer read(SocketChannel ch, int n) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) if (ch.read(buf) < 0) throw new IOException("closed");
        return buf.flip();
    }

    private static void write(SocketChannel ch, int op, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buf = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(op).putInt(data.length).put(data).flip();
        while (buf.hasRemaining()) ch.write(buf);
    }

    @Override
    public void close() throws IOException {
        server.close();
        Files.deleteIfExists(path);
    }

    /** Run by hand: {@code java standin.discord.DiscordClient [socket path]} (default $XDG_RUNTIME_DIR or /tmp). */
    public static void main(String[] args) throws Exception {
        String dir = System.getenv().getOrDefault("XDG_RUNTIME_DIR", "/tmp");
        new DiscordClient(Path.of(args.length > 0 ? args[0] : dir + "/discord-ipc-0"));
        Thread.currentThread().join();
    }
}
