/*
 * Contract for a location source that is started, stopped and polled for a Poi.
 */
package com.mob.bbssdk.gui.other.locator;

import com.mob.bbssdk.model.Poi;

public interface LocationProvider {

	void start();

	void stop();

	Poi getLocation();

}
