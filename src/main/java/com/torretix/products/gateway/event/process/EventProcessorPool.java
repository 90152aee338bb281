/*
 * Holds a queue of string events that a fixed set of threads, started in the constructor, works
 * off, and reports the count of live processors to registered listeners. addEvent appends an event
 * and wakes any waiters. Each processor takes events from the head under the pool's lock until the
 * pool is closed and the queue is empty. close() sets the flag, wakes every waiter and joins each
 * thread.
 */
package com.torretix.products.gateway.event.process;

import com.torretix.products.util.pool.PoolNotificationEvent;
import com.torretix.products.util.pool.PoolNotificationListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs minSize NativeEventProcessor threads that process the pool's queued events in order.
 */
public class EventProcessorPool {

    private static Logger logger = Logger.getLogger(EventProcessorPool.class);
    private String name;
    private ArrayList listeners = new ArrayList();
    private ArrayList processors = new ArrayList();
    private LinkedList events = new LinkedList();
    /**
     * Raised by one as each processor thread begins running and lowered by one as it exits.
     */
    private int readyResources = 0;
    private boolean isClosed = false;

    public EventProcessorPool(String name, int minSize) {
        this.name = name;
        for(int i = 0; i < minSize; i++) {
            // Threads are named from the pool name and index, e.g. async-processor-0 and
            // async-processor-1 for a size of 2.
            Thread processor = new Thread(new NativeEventProcessor(), name + "-processor-" + i);
            processors.add(processor);
            processor.start();
        }
    }

    public String getName() {
        return name;
    }

    /**
     * A listener added after a processor has begun misses that processor's ready call, though
     * readyResources() still counts it.
     */
    public synchronized void addListener(PoolNotificationListener l) {
        if(l != null) {
            listeners.add(l);
        }
    }

    public synchronized int readyResources() {
        return readyResources;
    }

    public synchronized void addEvent(String event) {
        events.add(event);
        notifyAll();
    }

    /**
     * Ends the processors once they have processed the queue, waits for them, and returns the
     * events still queued, which only a pool without processors has.
     */
    public List close() {
        synchronized(this) {
            isClosed = true;
            // Wakes every processor blocked in nextEvent so it sees the flag and, once the queue
            // is empty, gets null and ends.
            notifyAll();
        }
        // An interrupted join is skipped and the loop moves on to the next thread.
        for(int i = 0; i < processors.size(); i++) {
            try {
                ((Thread) processors.get(i)).join();
            } catch (InterruptedException ie) {
            }
        }
        return events;
    }

    private synchronized String nextEvent() throws InterruptedException {
        // A while loop is used because a woken thread may find another processor already took the
        // event.
        while(events.isEmpty() && !isClosed) {
            wait();
        }
        // Null comes back only when the pool is closed and the queue empty, which ends the
        // processor loop.
        return events.isEmpty() ? null : (String) events.removeFirst();
    }

    // Listeners are called holding the pool's lock, which GatewayApplication's count relies on.
    private synchronized void changeReadyResources(int change) {
        readyResources += change;
        PoolNotificationEvent evt = new PoolNotificationEvent(this);
        for(int i = 0; i < listeners.size(); i++) {
            PoolNotificationListener l = (PoolNotificationListener) listeners.get(i);
            if(change > 0) {
                l.resourceReady(evt);
            } else {
                l.resourceDestroyed(evt);
            }
        }
    }

    private class NativeEventProcessor implements Runnable {

        public void run() {
            changeReadyResources(1);
            try {
                String event;
                while((event = nextEvent()) != null) {
                    logger.info(new StringBuffer().append(name).append(" processed event ").append(event).toString());
                }
            } catch (InterruptedException ie) {
            }
            changeReadyResources(-1);
        }
    }
}
