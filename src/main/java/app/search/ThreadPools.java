/*
 * Holds static pools at five priorities in three kinds: 25-thread executors, single-thread
 * executors and schedulers, and scheduled pools with 25 core threads. All are created when the
 * class loads. Outside this class, only the low and medium executors, the single low scheduler and
 * the public scheduled pools can be reached.
 */
package app.search;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadPools
{
	/**
	 * The pools start their threads only as tasks arrive.
	 */
	private static final ExecutorService minExecutor = ThreadPoolFactory.createPool(new NamedThreadFactory(Thread.MIN_PRIORITY, "min"));
	/**
	 * Priority 4 sits between Thread.MIN_PRIORITY (1) and NORM_PRIORITY (5); 6 sits just above
	 * normal.
	 */
	private static final ExecutorService lowExecutor = ThreadPoolFactory.createPool(new NamedThreadFactory(4, "low"));
	private static final ExecutorService medExecutor = ThreadPoolFactory.createPool(new NamedThreadFactory(Thread.NORM_PRIORITY, "med"));
	private static final ExecutorService highExecutor = ThreadPoolFactory.createPool(new NamedThreadFactory(6, "high"));
	private static final ExecutorService maxExecutor = ThreadPoolFactory.createPool(new NamedThreadFactory(Thread.MAX_PRIORITY, "max"));
	/**
	 * Single-thread executors run their tasks one at a time, in submission order.
	 */
	private static final ExecutorService singleMinExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(Thread.MIN_PRIORITY, "min"));
	private static final ExecutorService singleLowExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(4, "low"));
	private static final ExecutorService singleMedExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(Thread.NORM_PRIORITY, "med"));
	private static final ExecutorService singleHighExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(6, "high"));
	private static final ExecutorService singleMaxExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(Thread.MAX_PRIORITY, "max"));
	/**
	 * Prefixes repeat across pools, but the shared counter in NamedThreadFactory keeps names
	 * apart: if these are the first factories made, minExecutor's threads are min1-thread-N and
	 * singleMinExecutor's are min6-thread-N.
	 */
	private static final ScheduledExecutorService singleMinScheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(Thread.MIN_PRIORITY, "min"));
	private static final ScheduledExecutorService singleLowScheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(4, "low"));
	private static final ScheduledExecutorService singleMedScheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(Thread.NORM_PRIORITY, "med"));
	private static final ScheduledExecutorService singleHighScheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(6, "high"));
	private static final ScheduledExecutorService singleMaxScheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(Thread.MAX_PRIORITY, "max"));
	/**
	 * Each scheduled pool keeps 25 core threads; a due task runs on whichever is free.
	 */
	public static final ScheduledExecutorService minScheduler = Executors.newScheduledThreadPool(25, new NamedThreadFactory(Thread.MIN_PRIORITY, "min"));
	public static final ScheduledExecutorService lowScheduler = Executors.newScheduledThreadPool(25, new NamedThreadFactory(4, "low"));
	public static final ScheduledExecutorService medScheduler = Executors.newScheduledThreadPool(25, new NamedThreadFactory(Thread.NORM_PRIORITY, "med"));
	public static final ScheduledExecutorService highScheduler = Executors.newScheduledThreadPool(25, new NamedThreadFactory(6, "high"));
	public static final ScheduledExecutorService maxScheduler = Executors.newScheduledThreadPool(25, new NamedThreadFactory(Thread.MAX_PRIORITY, "max"));

	public static ExecutorService getLowExecutor()
	{
		return lowExecutor;
	}

	public static ExecutorService getMedExecutor()
	{
		return medExecutor;
	}

	/**
	 * Returns the single-thread low scheduler, not the 25-thread lowScheduler, so tasks from it
	 * never overlap.
	 */
	public static ScheduledExecutorService getLowScheduler()
	{
		return singleLowScheduler;
	}
}
