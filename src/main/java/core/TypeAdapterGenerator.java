/*
 * Produces adapter source text for a named type by loading a template resource and replacing each
 * NEWTYPE placeholder with the type name.
 */
package core;

import java.io.IOException;

import util.Various;

public class TypeAdapterGenerator {

	private static StringBuilder createBaseString() {
		
		String file = "/templates/NEWTYPEAdapter.template";
		StringBuilder fileContents = null;
		try {
			fileContents = Various.readFileFromJAR(file);
		} catch (IOException e) {
			System.err.println("Problem occured while trying to read file: "+file);
			System.err.println("Current dir: "+System.getProperty("user.dir"));
			e.printStackTrace();
			// A template that cannot be read ends the whole process with status -1 rather than
			// returning null.
			System.exit(-1);
		}

		return fileContents;
		
	}
	
	public static StringBuilder generate(String type) {
		return Various.replaceString(createBaseString(), "NEWTYPE", type);
	}
	
    public static void main(final String[] args) {
    	System.out.println(TypeAdapterGenerator.generate("Cart").toString());
    }	

}
