/* Stand-in for the Minecraft server: the one player; every message sent to it is printed. */
package standin;

import java.io.PrintStream;

import org.bukkit.entity.Player;

public class PlainPlayer extends PlainEntity implements Player {
	private final PrintStream out;
	boolean op;

	public PlainPlayer(PrintStream out){
		super("player");
		this.out = out;
	}

	public boolean isOp(){
		return op;
	}

	public void sendMessage(String message){
		out.println(message);
	}
}
