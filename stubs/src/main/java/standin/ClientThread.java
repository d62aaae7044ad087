// Part of the stand-in game client (the game is not served here): the client thread that both of
// the game's client classes hand their work to.
package standin;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClientThread {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
        Thread t = new Thread(task, "Render thread");
        t.setDaemon(true);
        return t;
    });

    public void execute(Runnable task) {
        thread.execute(task);
    }

    /** Runs the host's own work, such as a typed line, on the client thread and waits for it. */
    public void runNow(Callable<?> task) throws Exception {
        try {
            thread.submit(task).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }
}
