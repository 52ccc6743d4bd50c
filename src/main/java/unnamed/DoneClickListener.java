/*
 * On click, reads the current contents of five shared holders and hands them to the callback in a
 * fixed order. The holders are read at click time, not when the listener is built, so anything
 * written to them while the dialog is open is what the callback receives.
 */
package unnamed;

import android.content.DialogInterface;

public final class DoneClickListener implements DialogInterface.OnClickListener {
    public final ResultCallback callback;
    public final ValueHolder holder;
    public final BooleanBox flagHolder;
    public final CpuState countHolder;
    public final CpuState indexHolder;
    public final BooleanBox flag2;

    public DoneClickListener(final ResultCallback callback, final ValueHolder holder, final BooleanBox flagHolder, final CpuState countHolder, final CpuState indexHolder, final BooleanBox flag2) {
        this.callback = callback;
        this.holder = holder;
        this.flagHolder = flagHolder;
        this.countHolder = countHolder;
        this.indexHolder = indexHolder;
        this.flag2 = flag2;

    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The reads follow onResult's parameter order: value, flag, count, index, second flag.
        Object value = this.holder.value;
        Boolean flag = this.flagHolder.value;
        Integer count = this.countHolder.value;
        Integer index = this.indexHolder.value;
        Boolean secondFlag = this.flag2.value;
        this.callback.onResult(value, flag, count, index, secondFlag);
    }
}
