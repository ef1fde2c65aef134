/*
 * Collects timings of commands and of the database connections opened inside them, per thread, and
 * logs totals. onCommandStart stores a TimingEvents under the current thread name in threadStacks.
 * onConnectionOpen pushes an open time on it, and onConnectionClose pops that time and pushes the
 * elapsed duration. onCommandEnd removes the entry and folds its durations into the command's
 * array in commandsLog, or into unknownConnectionTimes when the command name is null. Mismatched
 * starts and ends go to errorList, and every thousandth onCommandEnd call runs dumpStats.
 */
package ru.fentetec.platform.core.container.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class TimingListener {
	private static final ILogger LOG = Logger.getLogger(TimingListener.class);
	/**
	 * Per command name, eight totals in milliseconds: count, summed, min and max command time,
	 * then connection count, summed, min and max connection time.
	 */
	private static Map<String, Long[]> commandsLog = Collections.synchronizedMap(new HashMap<String, Long[]>());
	/**
	 * Connection totals for commands started with a null name: count, summed, min, max. The static
	 * block fills it with zeros so the += updates never unbox null.
	 */
	private static Long[] unknownConnectionTimes = new Long[4];
	
	/**
	 * Keyed by thread name, so the connection calls and onCommandEnd must run on the thread that
	 * called onCommandStart.
	 */
	private static Map<String, TimingEvents> threadStacks = Collections.synchronizedMap(new HashMap<String, TimingEvents>());
	private static List<String> errorList = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Counts onCommandEnd calls and is only changed under the class lock.
	 */
	private static int commandsCounter = 0;
	
	static {
		for (int i = 0; i < 4; i++) {
			unknownConnectionTimes[i] = 0L;
		}
	}
	
	public static void onCommandStart(String command){
		long currTime = System.currentTimeMillis();
		String threadName = Thread.currentThread().getName();
		TimingEvents events = threadStacks.get(threadName);
		// A leftover entry means the previous command on this thread never ended; it is reported
		// and then overwritten, so its timings are dropped.
		if(events != null){
			String errorDesc = "Thread '" + threadName + "' started to process command '" + command + "' before completion of previous command '" + events.command + "'. There are " + events.openedConnections.size() + " left";
			errorList.add(errorDesc);
			LOG.error(errorDesc);
		}
		events = new TimingEvents(command,currTime);
		threadStacks.put(threadName, events);
	}
	
	public static void onCommandEnd(){
		long currTime = System.currentTimeMillis();
		String threadName = Thread.currentThread().getName();
		TimingEvents events = threadStacks.remove(threadName);
		if(events == null){
			String errorDesc = "Thread '" + threadName + "' ended command without start";
			errorList.add(errorDesc);
			LOG.error(errorDesc);
		} else {
			int opened = events.openedConnections.size();
			if(opened > 0){
				String errorDesc = "There are " + opened + " opened connections left no end of command '" + (events.command == null ? "UNKNOWN" : events.command) + "'";
				errorList.add(errorDesc);
				LOG.error(errorDesc);
			}
			// A null command name is reachable through onCommandStart(null); only its connection
			// times are kept, since there is no name to file a command time under.
			if(events.command == null){
				long totalConnTime = 0;
				long connCount = 0;
				long minConnTime = 0;
				long maxConnTime = 0;
				Long connTime = 0L;
				// Drains the stack of durations; a minConnTime of 0 stands for no value yet.
				while(!events.connectionTimes.empty()){
					connTime = events.connectionTimes.pop();
					connCount ++;
					totalConnTime += connTime;
					if(connTime > maxConnTime){
						maxConnTime = connTime;
					}
					if(minConnTime == 0 || minConnTime > connTime){
						minConnTime = connTime; 
					}
				}
				synchronized (unknownConnectionTimes) {
					unknownConnectionTimes[0] += connCount;
					unknownConnectionTimes[1] += totalConnTime;
					// The connCount > 0 test keeps a command without connections from writing its
					// unset min of 0 into the shared minimum.
					if(connCount > 0 && (unknownConnectionTimes[2] == 0 || unknownConnectionTimes[2] > minConnTime)){
						unknownConnectionTimes[2] = minConnTime;
					}
					if(unknownConnectionTimes[3] < maxConnTime){
						unknownConnectionTimes[3] = maxConnTime;
					}
				}
			} else {
				long commandTime = currTime - events.startTime;
				long totalConnTime = 0;
				long connCount = 0;
				long minConnTime = 0;
				long maxConnTime = 0;
				Long connTime = 0L;
				while(!events.connectionTimes.empty()){
					connTime = events.connectionTimes.pop();
					connCount ++;
					totalConnTime += connTime;
					if(connTime > maxConnTime){
						maxConnTime = connTime;
					}
					if(minConnTime == 0 || minConnTime > connTime){
						minConnTime = connTime; 
					}
				}
				Long[] timingsArr = null;
				// Lookup and insert run as one step under the map lock, so two threads ending the
				// same new command share one array; the updates then lock only that array.
				synchronized (commandsLog) {
					timingsArr = commandsLog.get(events.command);
					if(timingsArr == null){
						timingsArr = new Long[8];
						for (int i = 0; i < 8; i++) {
							timingsArr[i] = 0L;
						}
						commandsLog.put(events.command, timingsArr);
					}
				}
				synchronized (timingsArr) {
					timingsArr[0]++;
					timingsArr[1] += commandTime;
					// A stored 0 counts as no minimum yet, so on a command's first completion its
					// time always becomes the min.
					if(timingsArr[2] == 0 || timingsArr[2] > commandTime){
						timingsArr[2] = commandTime;
					}
					if(timingsArr[3] < commandTime){
						timingsArr[3] = commandTime;
					}
					timingsArr[4] += connCount;
					timingsArr[5] += totalConnTime;
					if(connCount > 0 && (timingsArr[6] == 0 || timingsArr[6] > minConnTime)){
						timingsArr[6] = minConnTime;
					}
					if(timingsArr[7] < maxConnTime){
						timingsArr[7] = maxConnTime;
					}
				}
			}
		}
		boolean dump;
		synchronized (TimingListener.class) {
			// Pre-increment, then modulo, so the 1000th, 2000th and later multiples dump;
			// dumpStats itself runs outside the class lock.
			dump = ++commandsCounter % 1000 == 0;
		}
		if(dump){
			dumpStats();
		}
	}
	
	public static void onConnectionOpen(){
		long currTime = System.currentTimeMillis();
		String threadName = Thread.currentThread().getName();
		TimingEvents events = threadStacks.get(threadName);
		if(events == null){
			events = new TimingEvents();
		}
		events.openedConnections.push(currTime);
	}

	public static void onConnectionClose(){
		long currTime = System.currentTimeMillis();
		String threadName = Thread.currentThread().getName();
		TimingEvents events = threadStacks.get(threadName);
		if(events == null){
			LOG.warn("Closing non-opened connection...");
		} else {
			// Pops the latest open time, so nested opens and closes pair last-in first-out: opens
			// at 100 and 120, then closes at 150 and 170, give 30 and then 70.
			long openedTime = events.openedConnections.pop();
			events.connectionTimes.push(currTime - openedTime);
		}
	}
	
	public static void dumpStats(){
		LOG.info("Error list: ");
		// Iteration holds each collection's own lock, as synchronized wrappers require.
		synchronized (errorList) {
			for(String errMessage: errorList){
				LOG.info(errMessage);
			}
		}
		synchronized (commandsLog) {
			for(Map.Entry<String, Long[]> entry: commandsLog.entrySet()){
				Long[] timings = entry.getValue();
				synchronized (timings) {
					LOG.info("Total '" + entry.getKey() + "' commands processed: " + timings[0] + ", connections count: " + timings[4]);
					long avCommandTime = timings[1] / timings[0];
					// Integer division: three connections totalling 10 ms average 3, and with no
					// connections the average is 0.
					long avConnTime = timings[4] == 0 ? 0 : timings[5] / timings[4];
					LOG.info("Command '" + entry.getKey() + "' timings (average, min, max): " + avCommandTime + ", " + timings[2] + ", " + timings[3]);
					LOG.info("Command '" + entry.getKey() + "' connection timings (average, min, max): " + avConnTime + ", " + timings[6] + ", " + timings[7]);
				}
			}
		}
		synchronized (unknownConnectionTimes) {
			long avConnTime = unknownConnectionTimes[0] == 0 ? 0 : unknownConnectionTimes[1] / unknownConnectionTimes[0];
			LOG.info("Unknown commands connection timings (average, min, max): " + avConnTime + ", " + unknownConnectionTimes[2] + ", " + unknownConnectionTimes[3]);
		}
	}

	/**
	 * One command's record: openedConnections holds open timestamps and connectionTimes the
	 * finished durations in ms.
	 */
	private static class TimingEvents {
		String command;
		long startTime;
		Stack<Long> openedConnections = new Stack<Long>();
		Stack<Long> connectionTimes = new Stack<Long>();
		
		TimingEvents(){}
		
		TimingEvents(String command, long startTime){
			this();
			this.command = command;
			this.startTime = startTime;
		}
	}
}
