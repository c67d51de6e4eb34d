/*
 * Implements a Bukkit plugin that saves, lists, describes, updates, deletes and teleports to named
 * locations kept as loc.<name>.txt files under plugins/MEasyTP. onEnable must run first so that
 * the directory and the permissions file exist. onCommand then dispatches on the command name,
 * checks that command's switch through Perms, and reads or writes location files through Leitor
 * and Escritor. Private helpers build descriptions from arguments, list stored names, test whether
 * a name exists and keep paths below the plugin directory.
 */
package io.github.evderex;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MEasyTP extends JavaPlugin {
	
    /**
     * Helpers shared by all command branches. Perms rereads perms.properties on each query, so
     * switches changed with /metp apply immediately.
     */
    Perms perm = new Perms();
    Escritor escritor = new Escritor();
    Leitor leitor = new Leitor();
    /**
     * Set only by the /locs branch, to hand the sender to listFiles.
     */
    Player send;

	@Override    
    public void onEnable() {
		getLogger().info("Checking dir...");
		// The relative path resolves against the server's working directory, the same base that
		// Leitor, Escritor and Perms use.
		File theDir = new File("plugins/MEasyTP");
	    if(!theDir.exists()) {
			getLogger().info("Making dir...");
			// The directory must exist before CheckPermExists writes perms.properties into it,
			// because the file streams do not create parent directories.
			theDir.mkdir();
			
	    }
	    try {
            // Writes the default switches when perms.properties is missing and logs which case
            // occurred; a failure to write is swallowed and nothing is logged.
            getLogger().info(perm.CheckPermExists());
		} catch (IOException e) {
        }
		getLogger().info("MEasyTP activated.");
    }
 
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // /cloc <name> [words...] saves the player's current coordinates under a new name.
        if (cmd.getName().equalsIgnoreCase("cloc")) {
        	
        	String perms = null;
    		try {
    			perms = perm.getPerm("cloc");
    		} catch (IOException e1) {
    			
    		}
    		
        	// Operators pass without the stored value being consulted; others need the stored
        	// value to equal true, ignoring case. A denied sender gets no reply in this branch.
        	if(sender.isOp() || perms.equalsIgnoreCase("true")){
        		if(args.length > 0 && args[0] != null){
        			Player p = (Player) sender;
        			File f = new File("plugins/MEasyTP/loc." + args[0] + ".txt");
        			// Rejects names whose file would resolve outside plugins/MEasyTP, and refuses
        			// to overwrite an existing location.
        			if(!isInsideDir(f)){
        				sender.sendMessage(ChatColor.RED + "Use /cloc <name>");
        			}else if(f.exists()){
        				sender.sendMessage(ChatColor.RED + "This location already exists, try with another name.");
        			}else{
        			Location loc = p.getLocation();
        			
        			double y = loc.getY();
        			double z = loc.getZ();
        			double x = loc.getX();
        			
        			boolean comDesc = false;
        			String desc = null;
        			
        			// Extra arguments become the description; for example, /cloc home my base
        			// stores " my base" with a leading space.
        			if(args.length > 1){
        				comDesc = true;
        				desc = getDesc(args);
        				escritor.escreveLoc("loc." + args[0], x, y, z, desc);
        			}else{
        				escritor.escreveLoc("loc." + args[0], x, y, z, null);
        			}
        			
        			
        			// escreveLoc swallows I/O errors, so checking that the file now exists is the
        			// only way a failed write gets reported.
        			if(f.exists()){
        				if(comDesc){
        					sender.sendMessage(ChatColor.GREEN + "Location '" + args[0] + "' created with the description " + "'" + desc + "'." );
        				}else{
        				    sender.sendMessage(ChatColor.GREEN + "Location '" + args[0] + "' created!");
        				}
        			}else{
        				sender.sendMessage(ChatColor.RED + "Unknown error.");
        			}
        		  }
        		}else{
        			sender.sendMessage(ChatColor.RED + "Use /cloc <name>");
        		}	
        	}
        } else if(cmd.getName().equalsIgnoreCase("uloc")) {
        	
        	// /uloc <name> teleports the player to stored coordinates; arguments after the first
        	// are ignored.
        	String perms = null;
    		try {
    			perms = perm.getPerm("uloc");
    		} catch (IOException e) {
    			
    		}
    		
        	if(sender.isOp() || perms.equalsIgnoreCase("true")){
        		if(args.length >= 1){
        			Player p = (Player) sender;
        			File f = new File("plugins/MEasyTP/loc." + args[0] + ".txt");
        			if(isInsideDir(f) && f.exists()){
        				
        				// Each axis call reopens and rereads the whole file.
        				double x = leitor.getLoc("x", args[0]);
        				double y = leitor.getLoc("y", args[0]);
        				double z = leitor.getLoc("z", args[0]);
        			
        				// Starting from the player's own location keeps its world, yaw and pitch;
        				// only x, y and z are replaced, because the files store no world.
        				Location location = p.getLocation();
        				location.setX(x);
        			    location.setY(y);
        			    location.setZ(z);
        			    
        			    // A horse or pig is ejected, then the mount and the player are teleported
        			    // separately and the player is set as passenger again. For any other
        			    // vehicle, only the player's teleport is requested.
        			    if(p.isInsideVehicle()){
        			    	if(p.getVehicle() instanceof Horse){
        			    	    Horse horse = (Horse) p.getVehicle();
        			            horse.eject();
        			            horse.teleport(location);
        			            p.teleport(location);
        			            horse.setPassenger(p);
        			    	}else if (p.getVehicle() instanceof Pig){
        			    		Pig pig = (Pig) p.getVehicle();
        			    		pig.eject();
        					    pig.teleport(location);
        					    p.teleport(location);
        					    pig.setPassenger(p);
        			        }else{
        			        	p.teleport(location);
        			        }
        			    }else{
        			    	p.teleport(location);
        			    }
        			    
        			    sender.sendMessage(ChatColor.GREEN + "Teleported to '" + args[0] + "'.");
        			    
        			    
        			}else{
        				sender.sendMessage(ChatColor.RED + "This location doesn't exists.");
        			}
        		}else{
        			sender.sendMessage(ChatColor.RED + "Use /uloc <location name>");
        		}	
        	}
        } else if(cmd.getName().equalsIgnoreCase("reloc")) {
        	
        	// /reloc <name> overwrites an existing location's coordinates with the player's
        	// current ones.
        	String perms = null;
    		try {
    			perms = perm.getPerm("reloc");
    		} catch (IOException e) {
    		}
    		
        	if(sender.isOp() || perms.equalsIgnoreCase("true")){
        		if(args.length > 0 && args[0] != null){
        			File f = new File("plugins/MEasyTP/loc." + args[0] + ".txt");
        			if(isInsideDir(f) && f.exists()){
        			Player p = (Player) sender;
        			Location loc = p.getLocation();
        			
        			double y = loc.getY();
        			double z = loc.getZ();
        			double x = loc.getX();
        		    
        			// The old description is read before the file is rewritten and passed back in;
        			// a location without one yields null and stays three lines long.
        			escritor.escreveLoc("loc." + args[0], x, y, z, leitor.getDesc(args[0]));
        			sender.sendMessage(ChatColor.GREEN + "Local '" + args[0] + "' atualizado.");
        			}else{
        				sender.sendMessage(ChatColor.RED + "This location doesn't exists, to make one use /cloc <name>.");
        			}
        		}else{
        			sender.sendMessage(ChatColor.RED + "Use /reloc <name>");
        		}
        	}
        } else if(cmd.getName().equalsIgnoreCase("deloc")) {

        	// /deloc <name> removes the location file after the same path and existence checks
        	// that /reloc uses.
        	String perms = null;
    		try {
    			perms = perm.getPerm("deloc");
    		} catch (IOException e) {
    			
    		}
    		
        	
        	if(sender.isOp() || perms.equalsIgnoreCase("true")){
        		if(args.length > 0 && args[0] != null){
        			File f = new File("plugins/MEasyTP/loc." + args[0] + ".txt");
        			if(isInsideDir(f) && f.exists()){
        				f.delete();
        				sender.sendMessage(ChatColor.GREEN + "Location '" + args[0] + "'" + ChatColor.RED + " deleted.");
        			}else{
        				sender.sendMessage(ChatColor.RED + "This location doesn't exists, to make one use /cloc <name>");
        			}
        		}else{
        			sender.sendMessage(ChatColor.RED + "Use /deloc <name>");
        		}
        	}
        }else if(cmd.getName().equalsIgnoreCase("locs")) {

        	// /locs sends the stored location names, subject to the same permission rule as the
        	// other commands.
        	String perms = null;
    		try {
    			perms = perm.getPerm("locs");
    		} catch (IOException e) {
    			
    		}
    		
        	
        	if(sender.isOp() || perms.equalsIgnoreCase("true")){
        		sender.sendMessage(ChatColor.BLUE + "Locs: ");
        	    send = (Player) sender;
        		listFiles(send);
        	}
        }else if(cmd.getName().equalsIgnoreCase("metp")) {
        	// /metp is limited to operators. With no arguments it shows all seven switches; with
        	// <command> <true|false> it changes one; any other argument count gets the usage text.
        	if(sender.isOp()){
            	if(args.length == 2){
        		   if(!args[0].equalsIgnoreCase("uloc") && !args[0].equalsIgnoreCase("cloc") && !args[0].equalsIgnoreCase("locs") && !args[0].equalsIgnoreCase("reloc") && !args[0].equalsIgnoreCase("deloc") && !args[0].equalsIgnoreCase("redesc") && !args[0].equalsIgnoreCase("desc")){
        			sender.sendMessage(ChatColor.RED + "Use: /metp or /metp <uloc|cloc|locs|reloc|deloc|redesc|desc> <true|false>.");
        		   }else{
        			if(!args[1].equalsIgnoreCase("true") && !args[1].equalsIgnoreCase("false")){
        		       sender.sendMessage(ChatColor.RED + "Use: /metp or /metp <cmd> <true|false>.");
        			}else{
    					try {
    						// The command name is lowercased to match the keys criaPerm writes, so
    						// CLOC becomes key metp.allcloc. The value is stored as typed, and
    						// callers compare it ignoring case.
    						boolean set = perm.setPerm(args[1], args[0].toLowerCase());
    						// setPerm returns false when the value reread from disk differs from
    						// the one requested.
    						if(set){
    					    sender.sendMessage(ChatColor.GREEN + "Permission changed to " + args[1]);
    						}else{
    							sender.sendMessage(ChatColor.RED + "Unknown error.");
    						}
    					}catch (IOException e){
    					}
        			}
        		  }
        		 }else if(args.length == 0){
                	// A read failure on the properties file drops the whole listing without a
                	// message.
                	try {
						String uloc = perm.getPerm("uloc");
						String cloc = perm.getPerm("cloc");
						String reloc = perm.getPerm("reloc");
						String deloc = perm.getPerm("deloc");
						String locs = perm.getPerm("locs");
						String redesc = perm.getPerm("redesc");
						String desc = perm.getPerm("desc");
						sender.sendMessage(ChatColor.BLUE + "Current permissions:");
						sender.sendMessage(ChatColor.GREEN + getConfig(uloc, "Uloc"));
						sender.sendMessage(ChatColor.GREEN + getConfig(cloc, "Cloc"));
						sender.sendMessage(ChatColor.GREEN + getConfig(reloc, "Reloc"));
						sender.sendMessage(ChatColor.GREEN + getConfig(deloc, "Deloc"));
						sender.sendMessage(ChatColor.GREEN + getConfig(locs, "Locs"));
						sender.sendMessage(ChatColor.GREEN + getConfig(redesc, "Redesc"));
						sender.sendMessage(ChatColor.GREEN + getConfig(desc, "Desc"));
					}catch (IOException e){
					}
        		}else{
        	    	sender.sendMessage(ChatColor.RED + "Use: /metp or /metp <cmd> <true|false>.");
       		     }
       	    }else{
       	    	sender.sendMessage(ChatColor.RED + "You don't have permission.");
       	       }
        }else if(cmd.getName().equalsIgnoreCase("redesc")) {
        	
        	// /redesc <loc> <words...> replaces the description while keeping the coordinates;
        	// unlike the earlier branches, a denied sender is told so.
        	String perms = null;
    		try {
    			perms = perm.getPerm("redesc");
    		} catch (IOException e) {
    			
    		}
    		
        	if(sender.isOp() || perms.equalsIgnoreCase("true")){
        		if(args.length > 1){
        			String loc = args[0];
        			// locExists matches the name against the directory listing rather than
        			// building a path, so only names of existing loc.*.txt files pass.
        			if(locExists(loc)){
        			// escreveDesc rereads x, y and z through Leitor before rewriting the file with
        			// the new text.
        			escritor.escreveDesc(getDesc(args), loc);
        			sender.sendMessage(ChatColor.GREEN + "The description of '" + loc + "' changed to '" + getDesc(args) + "'.");
        			}else{
                    	sender.sendMessage(ChatColor.RED + "This location doesn't exists.");
        			}
        		}else{
        			sender.sendMessage(ChatColor.RED + "Use: /redesc <loc> <desc>");
        		}
        	}else{
        		sender.sendMessage(ChatColor.RED + "You don't have permission.");
        	}
        }else if(cmd.getName().equalsIgnoreCase("desc")){
        	
        	// /desc <loc> shows the fourth line of the location file. A location created without a
        	// description prints as "null", since getDesc returns null and string concatenation
        	// renders it that way.
        	String perms = null;
    		try {
    			perms = perm.getPerm("desc");
    		} catch (IOException e) {
    			
    		}
    		
        	if(sender.isOp() || perms.equalsIgnoreCase("true")){
        		if(args.length > 0 && args[0] != null){
        			if(locExists(args[0])){
        			    sender.sendMessage(ChatColor.GREEN + args[0] + ": " + leitor.getDesc(args[0]));
        			}else{
        				sender.sendMessage(ChatColor.RED + "This location doesn't exists.");
        			}
        		}else{
        			sender.sendMessage(ChatColor.RED + "Use: /desc <loc>");
        		}
        	}else{
        		sender.sendMessage(ChatColor.RED + "You don't have permission.");
        	}
        }
        // Returning true in every case means Bukkit never falls back to the usage message
        // registered for the command.
        return true; 
    }

    /**
     * Sends the names of files whose names contain both "loc." and ".txt", each preceded by ", ";
     * loc.home.txt and loc.mine.txt give ", home, mine". Each replace strips every occurrence, not
     * only the prefix and suffix.
     */
    private void listFiles(Player sender) {
    	String locs = "";
    	File directory = new File("plugins/MEasyTP"); 
    	
     
        //get all the files from a directory
        File[] fList = directory.listFiles();
      
        for (File file : fList){
            if (file.isFile() && file.getName().contains(".txt") && file.getName().contains("loc.")){
               String name = file.getName();
               name = name.replace("loc.", "");
               name = name.replace(".txt", "");
               locs += ", " + name;
            } 
        }
        sender.sendMessage(ChatColor.AQUA + locs);
   }
    
    /**
     * Formats one line of the /metp listing; any value other than true (ignoring case) is shown as
     * operator-only.
     */
    private String getConfig(String str, String cmd){
    	String rtn = null;
		if(str.equalsIgnoreCase("true")){
			rtn = cmd + ": " + "All players.";
		}else{
			rtn = cmd + ": " + "Only op's.";
		}
		return rtn;
	}
    
   /**
    * Joins args[1] onward, each preceded by a space, so {home, my, base} yields " my base" and a
    * single argument yields the empty string.
    */
   private String getDesc(String[] args){
		String desc = "";
		for(int i = 1; i < args.length; i++){
			desc += " " + args[i];
		}
		return desc;
	}
   
   /**
    * Reports whether a stored location named exactly loc exists. It derives each name from
    * loc.<name>.txt as listFiles does, compares case-sensitively and stops at the first match.
    */
   private boolean locExists(String loc){
       File directory = new File("plugins/MEasyTP"); 
       boolean rtrn = false;
     
        //get all the files from a directory
        File[] fList = directory.listFiles();
      
        for (File file : fList){
            if (file.isFile() && file.getName().contains(".txt") && file.getName().contains("loc.")){
               String name = file.getName();
               name = name.replace("loc.", "");
               name = name.replace(".txt", "");
               if(name.equals(loc)){
            	   rtrn = true;
            	   break;
               }
            } 
        }
      return rtrn;
   }
   
   /**
    * Canonicalizes both paths, resolving .. and symbolic links, and accepts f only when it lies
    * strictly below plugins/MEasyTP. For /cloc ../../a, the path
    * plugins/MEasyTP/loc.../../../a.txt becomes plugins/a.txt and is rejected. Path.startsWith
    * compares whole name elements, so a sibling such as plugins/MEasyTPx does not match, and a
    * canonicalization failure counts as outside.
    */
   private boolean isInsideDir(File f){
       try {
           File base = new File("plugins/MEasyTP").getCanonicalFile();
           File target = f.getCanonicalFile();
           return !target.equals(base) && target.toPath().startsWith(base.toPath());
       } catch (IOException e) {
           return false;
       }
   }
   
}
