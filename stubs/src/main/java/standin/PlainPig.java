/* Stand-in for the Minecraft server: a pig. */
package standin;

import org.bukkit.entity.Pig;

public class PlainPig extends PlainEntity implements Pig {
	public PlainPig(){
		super("pig");
	}
}
