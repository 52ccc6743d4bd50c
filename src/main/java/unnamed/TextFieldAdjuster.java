package unnamed;

import android.widget.EditText;

public final class TextFieldAdjuster implements Task {
    public final byte kind;
    public final EditText text;

    public TextFieldAdjuster(EditText field, byte kind) {
        this.kind = kind;
        this.text = field;
    }

    @Override
    public final Object execute() {
        // Kind 0 steps the field's count down by one; every other kind steps it up by one.
        int i = this.kind;
        EditText editText = this.text;
        switch (i) {
            case 0:
                InstanceManager2.stepInstanceCount(editText, -1);
                return AdbClient.KIND_SIX;
            default:
                InstanceManager2.stepInstanceCount(editText, 1);
                return AdbClient.KIND_SIX;
        }
    }
}
