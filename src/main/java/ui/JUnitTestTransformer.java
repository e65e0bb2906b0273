/*
 * Collects command-line options into a JUnitTestTransformation through its setters, then runs its
 * transform. Options are read while arguments start with "-". The first other argument names the
 * XML file, and anything after it is ignored. A class under test from -c is required, and the test
 * class name defaults to that name plus "Test", so -c Stack gives StackTest.
 */
package ui;

import galrevo.JUnitTestTransformation;

import util.DefinitionNotFoundException;

/**
 * A utility wrapper class for transforming a sequence of inputs and outputs into
 * a JUnit test and the corresponding test harness.
 *  
 */
public class JUnitTestTransformer {

	public static void main( String[] args ) throws DefinitionNotFoundException {
		JUnitTestTransformation tg = new JUnitTestTransformation();

		int i = 0;
		boolean vflag = false;
		String path = "";
		String classUnderTest = "";
		String testingClass = "";
		String xmlFileName = "";
		String usage = "Usage: java ui.JUnitTestTransformer [-verbose]  [-t className] [-path filePath] -c className xmlFile"; 
		
		// Preprocessing command line arguments:
		while( i < args.length && args[i].startsWith("-") ) {
			String arg = args[i++];
			if( arg.equals("-verbose") )
			{
				System.out.println( "verbose mode on" );
				vflag = true;
			}
			else if( arg.equals("-path") )
			{
				if( i < args.length) {
					path = args[i++];
					tg.setPath(path);
				}
				else
					System.err.println( "-path requires a file path" );
				if( vflag )
					System.out.println( "path = " + path);
			}
			else if( arg.equals("-c") )
			{
				if( i < args.length) {
					classUnderTest = args[i++];
					tg.setClassUnderTest(classUnderTest);
				}
				else
					System.err.println( "-c requires a class name" );
				if( vflag )
					System.out.println( "class name  = " + classUnderTest);
			}
			
			else if( arg.equals("-t") )
			{
				if( i < args.length) {
					testingClass = args[i++];
					tg.setTestingClass(testingClass);
				}
				else
					System.err.println( "-t requires a class name" );
				if( vflag )
					System.out.println( "Junit class  = " + testingClass);
			}
			else {
				// An unknown option prints one error and the usage line for each character after
				// the dash, so "-xy" prints two, but parsing goes on.
				for(int j=1; j<arg.length(); ++j) {
					char flag = arg.charAt(j);
					System.err.println( "JUnitTestTransformer: illegal option " + flag);
					System.err.println( usage );
				}
			}
		}
		// Check for missing spec name:
		if( i == args.length ) { 
			System.err.println( usage );
			System.exit( -1 );
		}
		else
		{
			xmlFileName = args[i];
			tg.setXmlFileName(xmlFileName);
		}			

		// Check required arguments:
		if ( classUnderTest.length() == 0 ) { 
				System.err.println("A class name should be provided! Use option -c  className.");
				System.exit(-1);
		}
		else
			System.out.println("Class under test : "+classUnderTest);

		// The default is also passed to tg, since otherwise tg would never receive a testing class
		// name.
		if ( testingClass.length() == 0 ) {
			testingClass = classUnderTest + "Test";
			tg.setTestingClass( testingClass );
		}
		System.out.println("JUnit test class : "+testingClass);
		
		tg.transform();
	}

}
