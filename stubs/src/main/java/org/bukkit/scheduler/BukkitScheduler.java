// Stand-in for the Bukkit API, not the real one: tasks wait for the server thread to run them.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Queue<Runnable> tasks = new ArrayDeque<>();

	public void runTask(JavaPlugin plugin, Runnable task) {
		tasks.add(task);
	}

	/** Called by the server on its own thread once the current event is done. */
	public void runPending() {
		while (!tasks.isEmpty())
			tasks.poll().run();
	}
}
