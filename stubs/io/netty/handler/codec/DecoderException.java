// Stand-in for Netty's DecoderException (Minecraft ships Netty; not packaged).
package io.netty.handler.codec;

public class DecoderException extends RuntimeException {
    public DecoderException(String message) {
        super(message);
    }
}
