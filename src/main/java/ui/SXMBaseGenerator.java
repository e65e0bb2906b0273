package ui;

import core.SXMBaseGeneration;

public class SXMBaseGenerator {
	
	public static void main( String[] args ) {
		SXMBaseGeneration g = new SXMBaseGeneration();
		
		int i = 0;
		boolean overwrite = false; // if true the base will be overwritten
		String baseName = "";  // file for the base, e.g. Original.java
		String javaPath = ""; // path where .java files should be created 
		String funcName = ""; // file for the function, e.g. OriginalFunctions.java
		String jarPath = ""; // path where the JAR file should reside
		boolean nomemory = false; // if true, MemoryInner is not generated
		String inputfile = ""; // the XML file from which info is to be retrieved 
		boolean verbose = false; // if true, more info printed out
		
		// Preprocessing command line arguments:
		while( i < args.length && args[i].startsWith("-") ) {
			// Each option is passed to the generator as soon as it is read. A repeated option
			// keeps the last value.
			String arg = args[i++];
			if( arg.equals("-verbose") )
			{
				System.out.println( "verbose mode on" );
				verbose = true;
				g.setVerbose(verbose);
			}
			else if( arg.equals("-overwrite") )
			{
				// This message is printed even without -verbose.
				System.out.println( "overwrite mode on" );
				overwrite = true;
				g.setOverwrite(overwrite);

			}
			else if( arg.equals("-base") )
			{
				if( i < args.length) {
					baseName = args[i++];
					g.setBaseName(baseName);
				}
				else
					System.err.println( "-base requires a class name" );
				if( verbose )
					System.out.println( "base class name = " + baseName);
			}
			else if( arg.equals("-path") )
			{
				if( i < args.length) {
					javaPath = args[i++];
					g.setJavaPath(javaPath);
				}
				else
					System.err.println( "-path requires a file path" );
				if( verbose )
					System.out.println( "file path for java files = " + javaPath);
			}
			else if( arg.equals("-func") )
			{
				if( i < args.length) {
					funcName = args[i++];
					g.setFuncName(funcName);
				}
				else
					System.err.println( "-func requires a class name" );
				if( verbose )
					System.out.println( "func class name = " + funcName);
			}
			else if( arg.equals("-jarpath") )
			{
				if( i < args.length) {
					jarPath = args[i++];
					g.setJarPath(jarPath);
				}
				else
					System.err.println( "-jarpath requires a class name" );
				if( verbose )
					System.out.println( "jarpath path = " + jarPath);
			}
			else {
				// Other options are read as one-letter flags, and only m is known. Unknown flags
				// are reported but do not stop generation.
				for(int j=1; j<arg.length(); ++j) {
					char flag = arg.charAt(j);
					switch( flag ) {
						case 'm':
							if( verbose )
								System.out.println( "Option m: no memory generation" );
							nomemory = true;
							g.setNomemory(nomemory);
							break;
						default:
							System.err.println( "SXMBaseGenerator: illegal option " + flag);
							break;
					}
				}
			}
		}
		// Check for missing inputfile name:
		if( i == args.length ) {
			// The XML definition file is the one required positional argument. It must follow all
			// options.
			System.err.println( "Usage: java ui.SXMBaseGenerator [-verbose] [-overwrite]  [-path apath] [-base afile] [-func afile] filename.xml" );
			System.exit( -1 );
		}
		else
		{
			// Arguments after the input file are ignored.
			inputfile = args[i];
			g.setInputfile(inputfile);
		}			
		
	
		// Definitions must be parsed before generation, because generation works from what parsing
		// collected.
		g.parseDefinitions();
		g.generate();

	}
}
