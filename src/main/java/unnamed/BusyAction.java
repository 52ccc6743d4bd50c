package unnamed;

/** An action run once a guard lets it through. */
public interface BusyAction {
    Object invoke();
}
