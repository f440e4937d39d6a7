/*
 * Thin wrappers over the default EventBus that make register and unregister idempotent, and post
 * EventBusData events.
 */
package com.stone.tools;

import com.stone.app.model.EventBusData;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus utils: register, unregister and post over the default bus.
 */
public class EventBusUtils {

	public static void register(Object subscriber) {
		// The isRegistered check makes a second register a no-op, because EventBus throws on a
		// double registration.
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public static void unregister(Object subscriber) {
		if (EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().unregister(subscriber);
		}
	}

	public static void sendEvent(EventBusData event) {
		EventBus.getDefault().post(event);
	}
}
