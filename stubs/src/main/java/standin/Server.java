/* Stand-in for the Minecraft server: loads each plugins/*.jar from its plugin.yml, then reads console lines for one player. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final PrintStream out;
	private final PlainPlayer player;

	public Server(PrintStream out){
		this.out = out;
		player = new PlainPlayer(out);
		new File("plugins").mkdir();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		for(File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))){
			server.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop")){
			server.console(line.trim());
		}
	}

	/** Reads plugin.yml through the loader, creates its main class, routes its commands to it and enables it. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> yml;
		try(InputStream in = loader.getResourceAsStream("plugin.yml")){
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).getDeclaredConstructor().newInstance();
		Map<String, Object> names = (Map<String, Object>) yml.get("commands");
		if(names != null){
			for(String name : names.keySet()){
				commands.put(name.toLowerCase(), plugin);
			}
		}
		plugin.onEnable();
	}

	public void console(String line){
		String[] words = line.split(" +");
		if(line.startsWith("/")){
			String label = words[0].substring(1), name = label.toLowerCase();
			JavaPlugin plugin = commands.get(name);
			if(plugin == null){
				out.println("Unknown command");
				return;
			}
			try{
				// The value onCommand returns is ignored here, so false prints nothing; Bukkit
				// instead sends the command's usage text from plugin.yml when it has one.
				plugin.onCommand(player, new Command(name), label, Arrays.copyOfRange(words, 1, words.length));
			}catch(RuntimeException e){
				out.println("An internal error occurred: " + e);
			}
		}else if(line.equals("op") || line.equals("deop")){
			player.op = line.equals("op");
		}else if(words[0].equals("tp") && words.length == 4){
			player.teleport(new Location(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
		}else if(line.equals("ride horse") || line.equals("ride pig") || line.equals("ride boat")){
			PlainEntity mount = words[1].equals("horse") ? new PlainHorse() : words[1].equals("pig") ? new PlainPig() : new PlainEntity("boat");
			mount.teleport(player.getLocation());
			mount.setPassenger(player);
		}else if(line.equals("where")){
			out.println(player + (player.isInsideVehicle() ? " on " + player.getVehicle() : ""));
		}else if(!line.isEmpty()){
			out.println("Unknown console command");
		}
	}
}
