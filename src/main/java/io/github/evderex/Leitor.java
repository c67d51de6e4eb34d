/*
 * Reads plugins/MEasyTP/loc.<name>.txt line by line in the layout Escritor writes. getLoc parses
 * one of the first three lines as a double, and getDesc returns the fourth line.
 */
package io.github.evderex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Leitor {
	
		public double getLoc(String eixo, String nome){
			BufferedReader br = null;
			
			String str;
			
			String strX = "";
			String strY = "";
			String strZ = "";
			
			try{
		    	FileReader fr = new FileReader("plugins/MEasyTP/loc." + nome + ".txt");
				br = new BufferedReader(fr);
				
				int numLinha = 0;
				
				while((str = br.readLine()) != null){
					numLinha++;
					if(numLinha == 1){
						strX = str;
					}else if(numLinha == 2){
						strY = str;
					}else if(numLinha == 3){
						strZ = str;
					}
				}
				br.close();
		    }catch (IOException e){
		    	
		    }
			
			// Any axis other than x or y falls through to z. If the file could not be read, the
			// chosen string stays empty and Double.parseDouble throws NumberFormatException.
			if(eixo == "x"){
				return Double.parseDouble(strX);
			}else if(eixo == "y"){
				return Double.parseDouble(strY);
			}else{
				return Double.parseDouble(strZ);
			}
		}
		
		public String getDesc(String loc){
			BufferedReader br = null;
			
			String str;
			
			String desc = null;
			
			try{
		    	FileReader fr = new FileReader("plugins/MEasyTP/loc." + loc + ".txt");
				br = new BufferedReader(fr);
				
				int linha = 0;
				
				while((str = br.readLine()) != null){
					linha++;
					if(linha == 4){
					    desc = str;
					}
				}
				br.close();
		    }catch (IOException e){
		    	
		    }
			// Stays null when the file has fewer than four lines or could not be opened.
			return desc;
		}
}
