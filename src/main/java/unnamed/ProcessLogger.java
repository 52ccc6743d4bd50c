package unnamed;

import java.util.concurrent.ExecutorService;

public final class ProcessLogger implements StatusCallback {

    public final int taskId;

    public ProcessLogger(int i) {
        this.taskId = i;
    }

    @Override
    public final void onDismiss() {
        ExecutorService executor = LogWriter.executor;
        int i = this.taskId;
        LogWriter.markInput(i);
        // A dismiss always writes an "E" record after markInput.
        LogWriter.enqueue(i, "E\n");
    }

    @Override
    public final void onMessage(String line) {
        ExecutorService executor = LogWriter.executor;
        LogWriter.sendText(this.taskId, line);
    }

    @Override
    public final void onCode(int i) {
        ExecutorService executor = LogWriter.executor;
        // Codes of zero or below write nothing; a positive code 3 is logged as "B 3\n".
        if (i > 0) {
            int i2 = this.taskId;
            LogWriter.markInput(i2);
            LogWriter.enqueue(i2, "B " + i + "\n");
        }
    }
}
