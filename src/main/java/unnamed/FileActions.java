package unnamed;

import android.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Mode 0 builds the file's menu entries, and any other mode shows the copy-to dialog.
 */
public final class FileActions implements BusyAction {
    public final AutoExecView view;
    public final File file;
    public final DataPathInfo folder;
    public final byte mode;

    public FileActions(AutoExecView view, File file, DataPathInfo folder, byte mode) {
        this.mode = mode;
        this.view = view;
        this.file = file;
        this.folder = folder;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // Menu entries for the file
                ArrayList arrayList = new ArrayList<>();
                AutoExecView autoExecView = this.view;
                File file = this.file;
                ActionStep edit = new ActionStep(autoExecView, file, (byte) 1);
                arrayList.add(new Pair("Edit", edit));
                // The copy entry is offered only when the view has other instances.
                if (!autoExecView.otherInstances.isEmpty()) {
                    // Reuses this class with mode 1, which goes to the default branch and opens
                    // the copy dialog.
                    FileActions copyTo = new FileActions(autoExecView, file, this.folder, (byte) 1);
                    arrayList.add(new Pair("Copy to other instances\u2026", copyTo));
                }
                ActionStep delete = new ActionStep(autoExecView, file, (byte) 2);
                arrayList.add(new Pair("Delete", delete));
                return arrayList;
            }
            default: {
                // Asks which instances the file is copied to
                AutoExecView view = this.view;
                ArrayList instances = view.otherInstances;
                ArrayList slotNames = new ArrayList<>(CollectionUtilsKt.sizeOrDefault(instances));
                int count = instances.size();
                int index = 0;
                while (index < count) {
                    Object item = instances.get(index);
                    index++;
                    // Items are zero-based numbers but labels are one-based, e.g. item 0 appears
                    // as "Instance 1".
                    slotNames.add("Instance " + (((Number) item).intValue() + 1));
                }
                String[] labels = (String[]) slotNames.toArray(new String[0]);
                int slotCount = instances.size();
                // All boxes start checked. The same array goes to both the choice listener and the
                // confirm action, so both work on one set of selections.
                boolean[] checked = new boolean[slotCount];
                for (int i = 0; i < slotCount; i++) {
                    checked[i] = true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(view.activity);
                File file = this.file;
                builder.setTitle("Copy " + file.getName() + " to")
                        .setMultiChoiceItems(labels, checked, new MultiChoiceListener(checked, (byte) 0))
                        .setPositiveButton("Copy", new ClickAction2(view, checked, file, this.folder, (byte) 0))
                        .setNegativeButton("Cancel", null)
                        .show();
                // Shows the dialog and returns a kind value instead of a list of entries.
                return AdbClient.KIND_SIX;
            }
        }
    }
}
