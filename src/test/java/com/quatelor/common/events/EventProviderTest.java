/*
 * Tests EventProvider delivery: sync and async calls both reach every listener even when an
 * earlier one throws, duplicate and null registrations are rejected, and dispose drops all
 * listeners.
 */
package com.quatelor.common.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventProviderTest {

    interface Listener extends IEventListener {
        void on(String event);
    }

    @Test
    public void deliversToEveryListenerDespiteFailures() throws InterruptedException {
        EventProvider<Listener> provider = new EventProvider<Listener>("events");
        final List<String> got = new CopyOnWriteArrayList<String>();
        // Four counts cover two listeners times the sync and async passes, so the wait also covers
        // async delivery.
        final CountDownLatch done = new CountDownLatch(4);
        // Registered first, this listener shows that its exception does not stop delivery to the
        // recording listener.
        Listener failing = event -> {
            done.countDown();
            throw new IllegalStateException("listener fails");
        };
        Listener recording = event -> {
            got.add(event);
            done.countDown();
        };
        provider.addListener(failing);
        provider.addListener(recording);
        assertThrows(IllegalArgumentException.class, () -> provider.addListener(recording));
        assertThrows(IllegalArgumentException.class, () -> provider.addListener(null));

        provider.callListenersSync(l -> l.on("sync"));
        provider.callListenersAsync(l -> l.on("async"));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The sync event is recorded before the async one, since the sync call completes before
        // the async pass starts.
        assertEquals(Arrays.asList("sync", "async"), got);

        provider.removeListener(failing);
        // Removing one listener leaves the other registered.
        assertTrue(provider.hasListeners());
        provider.dispose();
        assertFalse(provider.hasListeners());
    }
}
