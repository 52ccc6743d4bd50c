package unnamed;

/** Full-screen viewer controls: 0 next, 1 exit, 2 hide keyboard, 3 previous, 4 keyboard. */
public final class ControllerAction implements Task {
    public final PageViewerController controller;
    public final byte kind;

    public ControllerAction(PageViewerController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        PageViewerController c = controller;
        switch (kind) {
            case 0:
                c.stepPage(1);
                c.scheduleAutoHide();
                break;
            case 1:
                c.dismissDialog();
                break;
            case 2:
                c.setInputVisible(false);
                c.scheduleAutoHide();
                break;
            case 3:
                c.stepPage(-1);
                c.scheduleAutoHide();
                break;
            default:
                c.setInputVisible(true);
                c.activity.mainHandler.removeCallbacks(c.hideRunnable);
                break;
        }
        return AdbClient.KIND_SIX;
    }
}
