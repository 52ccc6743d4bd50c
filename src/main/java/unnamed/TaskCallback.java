package unnamed;

import java.util.List;

/** Reports a copy to other instances; the result is the list of instances it failed for. */
public final class TaskCallback implements Transform {
    public final AutoExecView view;
    public final List picked;
    public final DataPathInfo folder;
    public final byte kind;

    public TaskCallback(AutoExecView view, List picked, DataPathInfo folder, byte kind) {
        this.view = view;
        this.picked = picked;
        this.folder = folder;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        List failed = (List) obj;
        int copied = picked.size() - failed.size();
        StringBuilder text = new StringBuilder();
        if (copied > 0) {
            text.append(copied == 1 && failed.isEmpty() ? "Copied to instance " + (((Number) picked.get(0)).intValue() + 1) : "Copied to " + copied + (copied == 1 ? " instance" : " instances"));
        }
        if (!failed.isEmpty()) {
            if (text.length() > 0) text.append(". ");
            StringBuilder names = new StringBuilder();
            for (Object i : failed) {
                if (names.length() > 0) names.append(", ");
                names.append(((Number) i).intValue() + 1);
            }
            text.append("Could not copy to instance ").append(names);
        }
        view.activity.showMessage(text.toString());
        return AdbClient.KIND_SIX;
    }
}
