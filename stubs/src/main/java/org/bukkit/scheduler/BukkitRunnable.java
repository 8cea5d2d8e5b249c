// Bukkit API stand-in, see README.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        // Runs on a shared daemon thread, not Bukkit's main server thread.
        ScheduledFuture<?> future = SCHEDULER.schedule(this, delay * 50, TimeUnit.MILLISECONDS);
        return () -> future.cancel(false);
    }
}
