/* Stand-in for the Minecraft server: a plain entity in its one world. As on a server, a vehicle that carries a passenger can't be teleported, and a passenger that is teleported gets off. */
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class PlainEntity implements Entity {
	private final String kind;
	private Location location = new Location(0, 0, 0);
	private PlainEntity vehicle, passenger;

	public PlainEntity(String kind){
		this.kind = kind;
	}

	public Location getLocation(){
		return new Location(location.getX(), location.getY(), location.getZ());
	}

	public boolean teleport(Location to){
		if(passenger != null){
			return false;
		}
		if(vehicle != null){
			vehicle.eject();
		}
		location = new Location(to.getX(), to.getY(), to.getZ());
		return true;
	}

	public boolean isInsideVehicle(){
		return vehicle != null;
	}

	public Entity getVehicle(){
		return vehicle;
	}

	public boolean eject(){
		if(passenger == null){
			return false;
		}
		passenger.vehicle = null;
		passenger = null;
		return true;
	}

	public boolean setPassenger(Entity entity){
		PlainEntity p = (PlainEntity) entity;
		eject();
		if(p.vehicle != null){
			p.vehicle.eject();
		}
		p.vehicle = this;
		p.location = getLocation();
		passenger = p;
		return true;
	}

	@Override
	public String toString(){
		return kind + " at " + location;
	}
}
