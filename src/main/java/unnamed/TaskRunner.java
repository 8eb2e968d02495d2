package unnamed;

import rx.Observable;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Runs a call in the background and ignores its result.
 */
public final class TaskRunner {

    /**
     * Builds the call late.
     */
    public interface Task {
        Observable createCall();
    }

    private TaskRunner() {
    }

    /**
     * Builds the task's call and subscribes to it off the main thread; a task with no call does nothing.
     */
    @SuppressWarnings("unchecked")
    public static void execute(Task task) {
        Observable call = task.createCall();
        if (call != null) {
            call.subscribeOn(Schedulers.io()).subscribe(Actions.empty(), Actions.empty());
        }
    }
}
