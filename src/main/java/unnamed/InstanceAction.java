package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A Sessions button for one instance, by kind: 0 select, 1/2 keyboard on/off, 3 show, 4 rejoin,
 * 5 stop, 6 cancel the queued start, 7 instance settings, 8 auto-rejoin, 9 game, 10 auto-clicker
 * points, 11 CPU limit.
 */
public final class InstanceAction implements Task {
    public final byte kind;
    public final InstanceDashboard dashboard;
    public final int instance;

    public InstanceAction(InstanceDashboard dashboard, int instance, byte kind) {
        this.kind = kind;
        this.dashboard = dashboard;
        this.instance = instance;
    }

    public InstanceAction(int instance, InstanceDashboard dashboard, byte kind) {
        this(dashboard, instance, kind);
    }

    @Override
    public final Object execute() {
        InstanceDashboard dash = this.dashboard;
        int id = this.instance;
        var activity = dash.activity;
        switch (kind) {
            case 0:
                dash.saveSelected(id);
                dash.refresh();
                break;
            case 1:
                dash.setKeyboardInstance(id, true);
                break;
            case 2:
                dash.setKeyboardInstance(id, false);
                break;
            case 3:
                activity.backgroundExecutor.execute(new RobloxLaunchTask(id, dash));
                break;
            case 4:
                InstanceManager.queueLaunch(id, "manual rejoin");
                MidnightHelper.startHost(activity);
                activity.showMessage("Instance " + (id + 1) + " queued");
                dash.refresh();
                break;
            case 5:
                activity.executor.execute(new RobloxLaunchTask(dash, id));
                break;
            case 6:
                InstanceManager.dequeue(id);
                dash.refresh();
                break;
            case 7:
                activity.showInstanceOptions(id, new MainActivityAction((byte) 13, activity, false));
                break;
            case 8:
                MidnightUi.showInstanceRejoinDialog(activity, id, "Instance " + (id + 1), new MainActivityAction((byte) 10, activity, false));
                break;
            case 9:
                activity.pickGameForInstance(id, new MainActivityAction((byte) 12, activity, false));
                break;
            case 10:
                // Recording: each tap on the focus picture adds a point until this is tapped again.
                dash.recordingTarget = dash.recordingTarget == id ? -1 : id;
                dash.lastLayoutSignature = "";
                dash.refresh();
                break;
            default: {
                ViewFactory ui = dash.views;
                CpuState level = new CpuState();
                level.value = MidnightUi.getCpuLevel(activity, id);
                int cap = MidnightUi.getCpuCap(activity, id);
                BooleanBox capOn = new BooleanBox();
                capOn.value = cap > 0;
                EditText capInput = new EditText(activity);
                capInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                capInput.setHint("Cap in % (30\u201395)");
                capInput.setText(String.valueOf(cap > 0 ? cap : 50));
                LinearLayout box = ui.createColumn(20, 8);
                java.util.List levels = java.util.Arrays.asList(new Pair("0", "Normal"), new Pair("1", "Low priority"), new Pair("2", "Lowest priority"));
                box.addView(ui.createSelectableList(levels, String.valueOf(level.value), key -> {
                    level.value = Integer.parseInt((String) key);
                    return null;
                }));
                box.addView(ViewFactory.createListRow(ui, "Hard cap", "Limits its CPU share", null,
                        ui.createToggle(capOn.value, on -> {
                            capOn.value = (Boolean) on;
                            return null;
                        }), null, 20));
                box.addView(capInput);
                new AlertDialog.Builder(activity).setTitle("CPU limit \u00b7 instance " + (id + 1)).setView(box)
                        .setPositiveButton("Save", new CpuLevelSaveListener(dash, id, level, capInput, capOn))
                        .setNegativeButton("Cancel", null).show();
                break;
            }
        }
        return AdbClient.KIND_SIX;
    }
}
