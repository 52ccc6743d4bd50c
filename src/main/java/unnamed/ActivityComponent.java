package unnamed;

/** An activity that is a component of the app. */
public interface ActivityComponent {
}
