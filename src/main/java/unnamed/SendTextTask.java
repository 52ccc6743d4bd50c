package unnamed;

/** The keyboard row's Enter button: sends the field's text and Enter to the instance. */
public final class SendTextTask implements Task {
    public final int instance;
    public final ClearableEditText field;

    public SendTextTask(int instance, ClearableEditText field) {
        this.instance = instance;
        this.field = field;
    }

    @Override
    public final Object execute() {
        field.submit();
        return AdbClient.KIND_SIX;
    }
}
