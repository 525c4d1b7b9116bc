package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;

import net.minecraft.class_310;

/**
 * Makes the client survive a broken server packet: a packet that fails to
 * decode is dropped instead of disconnecting. The malformed packet itself
 * is still lost. Toast + log make each drop visible.
 */
public class AntiPacketKickModule extends dev.h4rt.module.Module {
	public final BooleanSetting log = addSetting(new BooleanSetting("Log",
		"Log + toast the first dropped packet of each connection", true));

	public AntiPacketKickModule() {
		super("AntiPacketKick",
			"Drops broken or oversized server packets instead of disconnecting",
			Category.MISC);
	}

	/**
	 * Reports a dropped packet. Logs the exception and queues a toast on the
	 * client thread, when logging is enabled.
	 */
	public void report(Exception e) {
		// With Log off, drops are silent: nothing is logged and no toast is shown.
		if (log.get()) {
			H4rtClient.LOGGER.warn(
				"AntiPacketKick: dropped a packet that failed to decode, staying connected", e);
			// The toast goes through the client executor, so it is added on the client thread
			// whichever thread calls report.
			class_310.method_1551().execute(() -> H4rtClient.notifications()
				.pushInfo("Anti Packet Kick: dropped a bad packet"));
		}
	}
}
