/* Stand-in for the Bukkit API: a thing in the world, which may ride another. */
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
	/** A copy: changing it moves nothing. */
	Location getLocation();
	boolean teleport(Location location);
	boolean isInsideVehicle();
	Entity getVehicle();
	boolean eject();
	boolean setPassenger(Entity passenger);
}
