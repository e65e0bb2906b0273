/*
 * Reads the -k, -sets and -o options and the name of a class file from the command line, then
 * passes all four to SXMTestGeneration.generateTests. Options are read while arguments start with
 * "-", and the first other argument is the class file.
 */
package ui;

import galrevo.SXMTestGeneration;

import util.DefinitionNotFoundException;

/**
 * A wrapper class for generating test cases out of an SXM's specification. 
 *  
 */
public class SXMTestGen {

	public static void main( String[] args ) throws DefinitionNotFoundException {

		int k = 0;
		String setsFileName = "";
		String xmlFileName = "";
		String classfile = "";
		
		int i = 0;

		boolean vflag = false;
		
		// Preprocessing command line arguments:
		while( i < args.length && args[i].startsWith("-") ) {
			String arg = args[i++];
			if( arg.equals("-verbose") )
			{
				System.out.println( "verbose mode on" );
				vflag = true;
			}
			else if( arg.equals("-k") )
			{
				// Integer.parseInt throws NumberFormatException on a non-numeric value, and
				// nothing catches it, so main ends there.
				if( i < args.length)
					k = Integer.parseInt(args[i++]);
				else
					System.err.println( "-k requires an integer number" );
				if( vflag )
					System.out.println( "k = " + k);
			}
			else if( arg.equals("-sets") )
			{
				if( i < args.length)
					setsFileName = args[i++];
				else
					System.err.println( "-sets requires a filename" );
				if( vflag )
					System.out.println( "sets  = " + setsFileName);
			}
			else if( arg.equals("-o") )
			{
				if( i < args.length)
					xmlFileName = args[i++];
				else
					System.err.println( "-o requires a filename" );
				if( vflag )
					System.out.println( "XML output file  = " + xmlFileName);
			}
			else {
				// An unknown option prints one error for each character after the dash but does
				// not stop parsing.
				for(int j=1; j<arg.length(); ++j) {
					char flag = arg.charAt(j);
					System.err.println( "SXMTestGEn: illegal option " + flag);
				}
			}
		}
		
		// Check for missing spec name:
		if( i == args.length ) { 
			System.err.println( "Usage: java ui.SXMTestGen [-verbose] [-k number] [-sets afile] [-o afile] classFile" );
			System.exit( -1 );
		}
		else
		 classfile = args[i];

		// Launch test generation
		SXMTestGeneration testGen = new SXMTestGeneration();
		// Options that were not given reach this call as 0 for k or as empty strings for the file
		// names.
		testGen.generateTests(k, setsFileName, xmlFileName, classfile);
	}

}
