package unnamed;

import java.nio.charset.StandardCharsets;
import java.net.Socket;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * Kind 0 reads the socket line by line, then hands it to kind 1, which
 * unregisters and closes it.
 */
public final class SocketHandler implements Runnable {
    public final byte kind;
    public final int id;
    public final Socket socket;

    /**
     * The (socket, id) order makes the reading task; the (id, socket) constructor below makes the
     * cleanup task.
     */
    public SocketHandler(Socket localSocket, int i) {
        this.kind = 0;
        this.socket = localSocket;
        this.id = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.kind;
        Socket socket = this.socket;
        int i = this.id;
        switch (b) {
            case 0:
                Executor executor = LogWriter.executor;
                try {
                    InputStream inputStream = socket.getInputStream();
                    inputStream.getClass();
                    Charset charset = StandardCharsets.UTF_8;
                    // Blocks until the peer closes the stream or reading fails; each line goes to
                    // StringTransform tagged with this id.
                    MidnightUi.forEachLine(new BufferedReader(new InputStreamReader(inputStream, charset), 8192), new StringTransform(i, (byte) 0));
                } catch (Throwable th) {
                    // Cleanup is queued on both the normal and failing paths, so the socket is
                    // always closed.
                    executor.execute(new SocketHandler(i, socket));
                    return;
                }
                executor.execute(new SocketHandler(i, socket));
                return;
            default:
                HashMap hashMap = LogWriter.sockets;
                // The entry is removed only if it still maps to this exact socket, so a newer
                // socket registered under the same id is kept.
                if (hashMap.get(Integer.valueOf(i)) == socket) {
                    hashMap.remove(Integer.valueOf(i));
                }
                try {
                    // Close failures are swallowed; this is the last step for the socket.
                    socket.close();
                    return;
                } catch (Throwable th2) {
                    return;
                }
        }
    }

    public SocketHandler(int i, Socket localSocket) {
        this.kind = 1;
        this.id = i;
        this.socket = localSocket;
    }
}
