/*
 * Stores per-command switches in plugins/MEasyTP/perms.properties under keys metp.all<command>,
 * where the value true lets every player run that command. CheckPermExists runs at startup and
 * writes the defaults through criaPerm when the file is missing. getPerm and setPerm then reload
 * the file through getProp on each call, so they see it as it currently is on disk.
 */
package io.github.evderex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class Perms {
	/**
	 * Replaced with freshly loaded properties by each getPerm call.
	 */
	Properties prop = null;

   public String CheckPermExists() throws IOException{
        String check = null;
	    File file = new File("./plugins/MEasyTP/perms.properties");
		if(file.exists()){
			check = "Permissions checked...";
		}else{
			check = "Creating permissions...";
			criaPerm();
		}
		return check;
   }
   
   public static Properties getProp() throws IOException, FileNotFoundException{
		Properties props = new Properties();
		FileInputStream file = new FileInputStream("./plugins/MEasyTP/perms.properties");
		props.load(file);
		file.close();
		return props;
	}
   
   public String getPerm(String perm) throws IOException, FileNotFoundException{
		prop = getProp();
		// The key joins the prefix and the command name with no separator, so cloc gives
		// metp.allcloc; an absent key returns null.
		return prop.getProperty("metp.all" + perm);
	}
   
   public boolean setPerm(String bool, String perm) throws IOException, FileNotFoundException{
	   Properties props = new Properties();
	   String propsFileName = "./plugins/MEasyTP/perms.properties";
       try {

           // loads properties from file
           FileInputStream configStream = new FileInputStream(propsFileName);
           // The existing entries are loaded first so that storing the file keeps the other
           // switches.
           props.load(configStream);
           configStream.close();
           // sets a new property value
           props.setProperty("metp.all" + perm, bool);

           // saves properties
           FileOutputStream output = new FileOutputStream(propsFileName);
           props.store(output, "Please do not modify this file manualy, use /mpm perm [true] or [false].");
           output.close();
       }catch (IOException ex){
    	       ex.printStackTrace();
       }
       
       // The file is reread and compared ignoring case, so a write failure swallowed above shows
       // up as false unless the old value already matched.
       Properties prop = getProp();
       boolean set;
       if(prop.getProperty("metp.all" + perm).equalsIgnoreCase(bool)){
    	   set = true;
       }else{
    	   set = false;
       }
       
	   return set;
   }
   
   /**
    * Overwrites perms.properties with the defaults: /cloc, /reloc, /deloc and /redesc are
    * operator-only, while /uloc, /locs and /desc are open to all players. /metp has no key and is
    * always operator-only.
    */
   public void criaPerm() throws IOException, FileNotFoundException{
		Properties p = new Properties();
		OutputStream out = new FileOutputStream("./plugins/MEasyTP/perms.properties");
		p.setProperty("metp.allcloc", "false");
		p.setProperty("metp.alluloc", "true");
		p.setProperty("metp.alllocs", "true");
		p.setProperty("metp.allreloc", "false");
		p.setProperty("metp.alldeloc", "false");
		p.setProperty("metp.allredesc", "false");
		p.setProperty("metp.alldesc", "true");
		p.store(out, "Please do not modify this file manualy, use /metp <cloc,uloc,locs,reloc,deloc,redesc> [true] or [false].");
		out.close();
   }
}
