package unnamed;

import java.util.LinkedHashSet;

/** The set of callbacks waiting for an emoji config to finish loading (emoji2 init callbacks). */
public final class InitCallbackSet extends LinkedHashSet {
}
