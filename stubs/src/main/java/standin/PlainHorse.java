/* Stand-in for the Minecraft server: a horse. */
package standin;

import org.bukkit.entity.Horse;

public class PlainHorse extends PlainEntity implements Horse {
	public PlainHorse(){
		super("horse");
	}
}
