/*
 * Thread factory that gives each thread a fixed priority, a non-daemon flag and a name like
 * "low3-thread-1".
 */
package app.search;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory
	implements ThreadFactory
{
	public NamedThreadFactory(int priority, String prefix)
	{
		threadIndex = new AtomicInteger(1);
		this.priority = priority;
		SecurityManager s = System.getSecurityManager();
		group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
		// threadCounter is shared by all factories, so each factory gets its own number in order
		// of creation.
		namePrefix = prefix + threadCounter.getAndIncrement() + "-thread-";
	}

	public final Thread newThread(Runnable r)
	{
		// A stack size of 0 leaves the VM default.
		Thread t = new Thread(group, r, namePrefix + threadIndex.getAndIncrement(), 0L);
		if (t.isDaemon())
			t.setDaemon(false);
		t.setPriority(priority);
		return t;
	}

	private static final AtomicInteger threadCounter = new AtomicInteger(1);
	private final ThreadGroup group;
	private final AtomicInteger threadIndex;
	private final int priority;
	private final String namePrefix;
}
