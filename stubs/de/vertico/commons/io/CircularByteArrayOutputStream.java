// Stand-in for the STARFACE PBX's class of the same name: keeps the last `size` bytes written.
package de.vertico.commons.io;

import java.io.OutputStream;

public class CircularByteArrayOutputStream extends OutputStream {
    private final byte[] buffer;
    private long written = 0;

    public CircularByteArrayOutputStream(int size) {
        buffer = new byte[size];
    }

    @Override
    public synchronized void write(int b) {
        if (buffer.length > 0) {
            buffer[(int) (written % buffer.length)] = (byte) b;
        }
        written++;
    }

    public synchronized byte[] toByteArray() {
        int length = (int) Math.min(written, buffer.length);
        byte[] result = new byte[length];
        int start = (int) ((written - length) % Math.max(buffer.length, 1));
        for (int i = 0; i < length; i++) {
            result[i] = buffer[(start + i) % buffer.length];
        }
        return result;
    }
}
