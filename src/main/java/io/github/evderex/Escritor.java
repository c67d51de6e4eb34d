/*
 * Writes a location file under plugins/MEasyTP, with x, y and z on lines one to three and an
 * optional description on line four. escreveDesc rereads the coordinates through Leitor, then
 * rewrites the whole file with the new text.
 */
package io.github.evderex;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Escritor {
	Leitor leitor = new Leitor();
	
	public void escreveLoc(String nome, double x, double y, double z, String desc){
			try{
				// FileWriter truncates an existing file, so each call replaces every line rather
				// than appending.
				FileWriter fw = new FileWriter("plugins/MEasyTP/" + nome + ".txt");
	            PrintWriter pw = new PrintWriter(fw);
	            if(desc != null){
	            	pw.println(x);
	            	pw.println(y);
	            	pw.println(z);
	            	pw.println(desc);
	            }else{
	            	pw.println(x);
	            	pw.println(y);
	            	pw.println(z);
	            }
	            pw.close();
			}catch(IOException e) {
				
			}
	}

    public void escreveDesc(String desc, String loc){
		double x = leitor.getLoc("x", loc);
		double y = leitor.getLoc("y", loc);
		double z = leitor.getLoc("z", loc);
		// The loc. prefix gives the same file name that Leitor opens.
		escreveLoc("loc." + loc, x, y, z, desc);
    }
}
