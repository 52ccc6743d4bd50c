/*
 * A fixed set of ten named values, from GRID through COLLAPSE.
 */
package unnamed;

public enum DashboardIcon {
  GRID,
  WALL,
  LIST,
  FOCUS,
  PLAY,
  REJOIN,
  STOP,
  MENU,
  EXPAND,
  COLLAPSE
}
