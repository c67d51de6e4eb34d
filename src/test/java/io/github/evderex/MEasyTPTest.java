/*
 * Drives the plug-in end to end from outside: each test clears the plugins/MEasyTP folder, starts
 * a new Server whose player writes every message into one in-memory buffer, then feeds console
 * lines and compares the exact text sent, colour codes included. Saved locations are checked in
 * loc.<name>.txt files, which hold x, y and z on separate lines and then the description when
 * there is one. Permission switches live in perms.properties. Within one test, op status, position
 * and files carry over from one say call to the next.
 */
package io.github.evderex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Server;

/** Runs the plug-in in the stand-in server, which loads it from plugin.yml as the start does. */
class MEasyTPTest {
	/**
	 * Shared by the server and the player for all output; say resets it so each result holds only
	 * its own batch.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Files go first because File.delete fails on a non-empty folder; this keeps one test's
		// locations and switches out of the next.
		File dir = new File("plugins/MEasyTP");
		if(dir.exists()){
			for(File f : dir.listFiles()){
				f.delete();
			}
			dir.delete();
		}
		// The encoding must match the UTF-8 decoding in say, or the § colour prefix would not
		// compare equal.
		server = new Server(new PrintStream(out, true, "UTF-8"));
		// Loading creates perms.properties, which enableWritesDefaultPerms reads without sending
		// any command.
		server.load(getClass().getClassLoader());
	}

	/** Console lines; what the player was sent. */
	private String say(String... lines) throws Exception {
		out.reset();
		for(String line : lines){
			server.console(line);
		}
		return out.toString("UTF-8");
	}

	private String loc(String name) throws Exception {
		return new String(Files.readAllBytes(new File("plugins/MEasyTP/loc." + name + ".txt").toPath()), "UTF-8");
	}

	@Test
	void enableWritesDefaultPerms() throws Exception {
		Properties p = new Properties();
		try(FileInputStream in = new FileInputStream("plugins/MEasyTP/perms.properties")){
			p.load(in);
		}
		// Seven values in the order cloc, uloc, locs, reloc, deloc, redesc, desc; a missing key
		// would appear as null in the joined string.
		assertEquals("false true true false false false true", p.getProperty("metp.allcloc") + " " + p.getProperty("metp.alluloc") + " " + p.getProperty("metp.alllocs") + " "
				+ p.getProperty("metp.allreloc") + " " + p.getProperty("metp.alldeloc") + " " + p.getProperty("metp.allredesc") + " " + p.getProperty("metp.alldesc"));
	}

	@Test
	void clocSavesWithAndWithoutDescription() throws Exception {
		// The player starts each test at 0 0 0, so tp sets known coordinates; 10 70 -5 are stored
		// as doubles, hence 10.0, 70.0 and -5.0.
		assertEquals("§aLocation 'casa' created!\n", say("op", "tp 10 70 -5", "/cloc casa"));
		assertEquals("10.0\n70.0\n-5.0\n", loc("casa"));
		// The expected description keeps a leading space before the words after the name.
		assertEquals("§aLocation 'mina' created with the description ' ouro e ferro'.\n", say("/cloc mina ouro e ferro"));
		assertEquals("10.0\n70.0\n-5.0\n ouro e ferro\n", loc("mina"));
	}

	@Test
	void ulocTeleportsOnFootAndWithHorseOrPig() throws Exception {
		say("op", "tp 10 70 -5", "/cloc casa", "deop");
		// deop first shows that uloc works for a non-op by default; each case starts at 1 2 3, so
		// arriving at 10 70 -5 proves the move.
		assertEquals("§aTeleported to 'casa'.\nplayer at 10.0 70.0 -5.0\n", say("tp 1 2 3", "/uloc casa", "where"));
		// The server refuses to move a vehicle that has a passenger and unseats a passenger who is
		// moved, so the player seated on a horse at casa shows both were carried.
		assertEquals("§aTeleported to 'casa'.\nplayer at 10.0 70.0 -5.0 on horse at 10.0 70.0 -5.0\n", say("tp 1 2 3", "ride horse", "/uloc casa", "where"));
		assertEquals("§aTeleported to 'casa'.\nplayer at 10.0 70.0 -5.0 on pig at 10.0 70.0 -5.0\n", say("tp 1 2 3", "ride pig", "/uloc casa", "where"));
		// A boat is left behind: the where line has no vehicle part.
		assertEquals("§aTeleported to 'casa'.\nplayer at 10.0 70.0 -5.0\n", say("tp 1 2 3", "ride boat", "/uloc casa", "where"));
	}

	@Test
	void relocMovesTheLocation() throws Exception {
		// The location is made at 0 0 0 with the description ' velha'; reloc must replace only the
		// coordinates and keep that description.
		say("op", "/cloc casa velha", "tp 4 5 6");
		assertEquals("§aLocal 'casa' atualizado.\n", say("/reloc casa"));
		assertEquals("4.0\n5.0\n6.0\n velha\n", loc("casa"));
	}

	@Test
	void delocDeletes() throws Exception {
		say("op", "/cloc casa");
		assertEquals("§aLocation 'casa'§c deleted.\n", say("/deloc casa"));
		assertFalse(new File("plugins/MEasyTP/loc.casa.txt").exists());
	}

	@Test
	void locsLists() throws Exception {
		say("op", "/cloc casa");
		assertEquals("§9Locs: \n§b, casa\n", say("/locs"));
	}

	@Test
	void metpListsAndSets() throws Exception {
		// The mixed-case 'Cloc' still switches cloc, as the list then shows Cloc: All players.
		assertEquals("§aPermission changed to true\n§9Current permissions:\n§aUloc: All players.\n§aCloc: All players.\n§aReloc: Only op's.\n§aDeloc: Only op's.\n"
				+ "§aLocs: All players.\n§aRedesc: Only op's.\n§aDesc: All players.\n", say("op", "/metp Cloc true", "/metp"));
		// Counts this process's open file descriptors through /proc, so this runs only on Linux;
		// equal counts before and after /metp mean listing leaves no handle open.
		int fds = new File("/proc/self/fd").list().length;
		say("/metp");
		assertEquals(fds, new File("/proc/self/fd").list().length);
	}

	@Test
	void redescAndDesc() throws Exception {
		say("op", "/cloc casa velha");
		// desc prints the name, a colon, a space and then the stored ' nova casa', hence the two
		// spaces.
		assertEquals("§aThe description of 'casa' changed to ' nova casa'.\n§acasa:  nova casa\n", say("/redesc casa nova casa", "/desc casa"));
	}

	@Test
	void refusesMissingOrBadNames() throws Exception {
		assertEquals("§cUse /cloc <name>\n§cUse /uloc <location name>\n§cUse /reloc <name>\n§cUse /deloc <name>\n§cUse: /redesc <loc> <desc>\n§cUse: /desc <loc>\n",
				say("op", "/cloc", "/uloc", "/reloc", "/deloc", "/redesc casa", "/desc"));
		assertEquals("§aLocation 'casa' created!\n§cThis location already exists, try with another name.\n", say("/cloc casa", "/cloc casa"));
		// Each command's wording differs slightly, such as a trailing period, and is compared
		// exactly.
		assertEquals("§cThis location doesn't exists.\n§cThis location doesn't exists, to make one use /cloc <name>.\n§cThis location doesn't exists, to make one use /cloc <name>\n"
				+ "§cThis location doesn't exists.\n§cThis location doesn't exists.\n", say("/uloc nada", "/reloc nada", "/deloc nada", "/redesc nada x", "/desc nada"));
		assertEquals("§cUse /cloc <name>\n", say("/cloc ../../../x"));
	}

	@Test
	void metpRefusesNonOpAndBadArguments() throws Exception {
		assertEquals("§cYou don't have permission.\n", say("/metp"));
		// An unknown switch name, a value other than true or false, and a missing value each give
		// a usage line.
		assertEquals("§cUse: /metp or /metp <uloc|cloc|locs|reloc|deloc|redesc|desc> <true|false>.\n§cUse: /metp or /metp <cmd> <true|false>.\n§cUse: /metp or /metp <cmd> <true|false>.\n",
				say("op", "/metp tp true", "/metp cloc sim", "/metp cloc"));
	}

	@Test
	void switchesRefuseAndLetInNonOps() throws Exception {
		assertEquals("§cYou don't have permission.\n", say("/cloc casa", "/redesc casa x"));
		assertFalse(new File("plugins/MEasyTP/loc.casa.txt").exists());
		say("op", "/cloc casa", "deop");
		assertEquals("§9Locs: \n§b, casa\n", say("/locs"));
		say("op", "/metp cloc true", "deop");
		assertEquals("§aLocation 'mina' created!\n", say("/cloc mina"));
		// With deloc still off for non-ops, the player is sent nothing at all.
		assertEquals("", say("/deloc casa"));
		say("op", "/metp deloc true", "deop");
		assertEquals("§aLocation 'casa'§c deleted.\n", say("/deloc casa"));
	}
}
