package app.kit;

/**
 * Listener a kit may be given to hear that its start-up work has ended.
 */
public interface InitializationCallback<Result> {
}
