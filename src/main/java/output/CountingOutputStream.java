/*
 * Wraps a stream and tallies the bytes handed to each write, so the total size is known without
 * asking the destination.
 */
package output;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {
    private long count;
    private OutputStream out;

    public CountingOutputStream(OutputStream outputStream) {
        this.out = outputStream;
    }

    public long getBytesWritten() {
        return this.count;
    }

    @Override
    public void close() throws IOException {
        this.out.close();
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public void write(int i) throws IOException {
        this.out.write(i);
        this.count++;
    }

    @Override
    public void write(byte[] bArr, int i, int i2) throws IOException {
        this.out.write(bArr, i, i2);
        // The count rises only after the delegate returns, so a write that throws adds nothing;
        // write(buf, 4, 10) adds 10.
        this.count += (long) i2;
    }

    @Override
    public void write(byte[] bArr) throws IOException {
        this.out.write(bArr);
        this.count += bArr == null ? 0 : (long) bArr.length;
    }
}
