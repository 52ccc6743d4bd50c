package unnamed;

public final class ProcessLogger implements StatusCallback {

    public final int instanceId;

    public ProcessLogger(int instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public final void onDismiss() {
        int instance = this.instanceId;
        LogWriter.markInput(instance);
        // A dismiss always writes an "E" record after markInput.
        LogWriter.enqueue(instance, "E\n");
    }

    @Override
    public final void onMessage(String line) {
        LogWriter.sendText(this.instanceId, line);
    }

    @Override
    public final void onCode(int code) {
        // Codes of zero or below write nothing; a positive code 3 is logged as "B 3\n".
        if (code > 0) {
            int instance = this.instanceId;
            LogWriter.markInput(instance);
            LogWriter.enqueue(instance, "B " + code + "\n");
        }
    }
}
