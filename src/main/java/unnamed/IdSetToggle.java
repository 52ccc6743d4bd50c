/*
 * Adds id to, or removes it from, the shared concurrent set VirtualDisplayManager.pausedInstances, depending
 * on selected, and then returns AdbClient.KIND_SIX.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class IdSetToggle implements Task {
  public final boolean selected;
  public final int id;

  public IdSetToggle(int id, boolean selected) {
    this.selected = selected;
    this.id = id;
  }

  @Override
  public final Object execute() {
    ConcurrentHashMap.KeySetView pausedSet = VirtualDisplayManager.pausedInstances;
    boolean selected = this.selected;
    // Boxing makes equal ids match in the set. Adding an id that is already present, or removing
    // one that is absent, changes nothing.
    Integer id = this.id;
    if (selected) {
      pausedSet.add(id);
    } else {
      pausedSet.remove(id);
    }
    return AdbClient.KIND_SIX;
  }
}
