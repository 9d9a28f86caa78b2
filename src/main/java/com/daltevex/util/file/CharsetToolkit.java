package com.daltevex.util.file;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Guesses the charset of a text stream: a byte order mark names UTF-8 or UTF-16; otherwise
 * text whose first bytes are valid UTF-8 and hold a multi-byte character is read as UTF-8, and
 * anything else (plain ASCII too) in the default charset.
 */
public class CharsetToolkit {

    private static final int LOOK_AHEAD = 4096;

    private final BufferedInputStream in;
    private final Charset defaultCharset;

    public CharsetToolkit(InputStream in) {
        this(in, Charset.defaultCharset());
    }

    public CharsetToolkit(InputStream in, Charset defaultCharset) {
        this.in = new BufferedInputStream(in, LOOK_AHEAD);
        this.defaultCharset = defaultCharset;
    }

    /**
     * @return a reader of the stream in its guessed charset, after any byte order mark.
     */
    public Reader getReader() throws IOException {
        in.mark(LOOK_AHEAD);
        byte[] head = new byte[LOOK_AHEAD];
        int length = 0;
        for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0; ) {
            length += n;
        }
        in.reset();

        Charset charset;
        int bom = 0;
        if (length >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
            charset = StandardCharsets.UTF_8;
            bom = 3;
        } else if (length >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            charset = StandardCharsets.UTF_16BE;
            bom = 2;
        } else if (length >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            charset = StandardCharsets.UTF_16LE;
            bom = 2;
        } else if (hasHighByte(head, length) && isUtf8(head, length)) {
            charset = StandardCharsets.UTF_8;
        } else {
            charset = defaultCharset;
        }
        in.skip(bom);
        return new InputStreamReader(in, charset);
    }

    private static boolean hasHighByte(byte[] bytes, int length) {
        for (int i = 0; i < length; i++) {
            if (bytes[i] < 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUtf8(byte[] bytes, int length) {
        // A multi-byte character cut off at the end of the look-ahead is not an error.
        int end = length;
        if (length == LOOK_AHEAD) {
            while (end > 0 && end > length - 4 && (bytes[end - 1] & 0xC0) == 0x80) {
                end--;
            }
            if (end > 0 && (bytes[end - 1] & 0xC0) == 0xC0) {
                end--;
            }
        }
        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes, 0, end));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }
}
