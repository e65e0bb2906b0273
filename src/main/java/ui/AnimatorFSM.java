package ui;

import core.Function;
import core.Input;
import core.InputNotFound;
import core.Output;
import core.SXM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;

import types.NullSXMValueException;

import util.DefinitionNotFoundException;
import util.Various;
import util.XML;

/**
 *
 * Animates an FSM specified in a Java-like specification language.
 * 
 * The animator can be run in batch or interactive mode.  In batch mode the FSM is 
 * reset and animated with the inputs read from an XML file.  
 * 
 */
public class AnimatorFSM {
	/**
	 * Machine being animated. main sets it once, before either batch or interactive mode starts.
	 */
	private SXM fsm;
	
	/**
	 * Output file for batch mode. While null, batch results are not written anywhere.
	 */
	String outfilename = null;

	/**
	 * Commands are compared with the whole input line before the line is parsed as an input.
	 */
	private static final String resetCommand = ".r.";
	private static final String inputListCommand = ".i.";
	private static final String quitCommand = ".q.";
	
	private static final String helpCommand = ".h.";
	private static final String silentCommand = ".s.";



	public static void main(String[] args) {
		
		AnimatorFSM animator= new AnimatorFSM();
		
		String specName = null;
		String filename = null;
		boolean silent = false;
		int i = 0;
		boolean vflag = false;
		int mode = SXM.CONTINUE_ON_ERROR;

		// Preprocessing command line arguments:
		while( i < args.length && args[i].startsWith("-") ) {
			// Options are read until the first argument not starting with "-". That argument is
			// taken as the specification class name.
			String arg = args[i++];
			if( arg.equals("-verbose") )
			{
				System.out.println( "verbose mode on" );
				vflag = true;
			}
			else if( arg.equals("-i") )
			{
				// If the file name is missing, only an error is printed. filename stays null, so
				// the animator falls back to interactive mode.
				if( i < args.length)
					filename = args[i++];
				else
					System.err.println( "-i requires a file name" );
				if( vflag )
					System.out.println( "input file = " + filename);
			}
			else if( arg.equals("-o") )
			{
				if( i < args.length)
					animator.outfilename = args[i++];
				else
					System.err.println( "-o requires a file name" );
				if( vflag )
					System.out.println( "output file= " + animator.outfilename);
			}
			else {
				// Any other option is read as a group of one-letter flags, so "-st" sets both s
				// and t.
				for(int j=1; j<arg.length(); ++j) {
					char flag = arg.charAt(j);
					switch( flag ) {
						case 's':
							if( vflag )
								System.out.println( "Option s: more silent animation" );
							silent = true;
							break;
						case 't':
							if( vflag )
								System.out.println( "Option t: Termination on error" );
							mode = SXM.TERMINATE_ON_ERROR;
							break;
						default:
							System.err.println( "Illegal option " + flag);
							System.exit( -1 );
							break;
					}
				}
			}
		}
		// Check for missing spec name:
		if( i == args.length ) {
			System.err.println( "Usage: java ui.AnimatorFSM [-verbose] [-i afile] [-o afile] <class>" );
			System.exit( -1 );
		}
		else
			specName = args[i]; // get the name of the specification 
			
		// Instantiate the specification:
		SXM fsm = null;
		try {
			// specName must be a fully qualified class name with a public no-argument constructor.
			// The instance is cast to SXM.
			fsm = (SXM) Class.forName(specName).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		// The field is set here so that both modes and the help commands read the same machine.
		animator.setFsm(fsm);
		fsm.setSilent(silent);
		
		// Decide on mode of animation:
		if( filename != null ) { // animate from file
			try {
				animator.batchAnimation(filename, mode);
			} catch (NullSXMValueException e1) {
				e1.printStackTrace();
				System.exit(-1);
			}
			
			if( animator.outfilename != null )
				if( vflag )
					System.out.println( "\nInputs/Outputs saved in file: "+ animator.outfilename );
		}
		else	
			animator.interactiveAnimation(mode);
		
	}

	/**
	 * Prints each distinct input signature once. Several functions can share a signature, so the
	 * set removes duplicates. The listing order is whatever the HashSet yields.
	 */
	private void alphabetPrint() {
		Various.printSeparator('=');
		System.out.println("List of inputs:");
		Collection<Function> functions = getFsm().getFunctions();
		HashSet<String> signatures = new HashSet<String>(); // stores the signatures
		for( Function function : functions ) {
			Input input =  function.getInput() ;
			signatures.add(input.signature());
		}
		for(String signature : signatures)
			System.out.println("\t"+signature);
		Various.printSeparator('=');
	}

	private void help() {
		Various.printSeparator('*');
		System.out.println("\t"+resetCommand+"  resets the SXM to its initial state and memory.");
		System.out.println("\t"+inputListCommand+"  lists available inputs.");
		System.out.println("\t"+quitCommand+"  quits the animator.");
		System.out.println("\t"+helpCommand+"  displays this list.");
		System.out.println("\t"+silentCommand+"  (toggle) show less/more details in the animation.");
		Various.printSeparator('*');
	}

	private void reset() {
		this.getFsm().reset();
		System.out.println("Machine has been reset.");
		Various.printSeparator('-');
	}

/**
 * Starts an interactive animation session.   
 * 
 * @param mode SXM.CONTINUE_ON_ERROR, or SXM.TERMINATE_ON_ERROR with option t
 */
	private void interactiveAnimation(int mode) {
		// Read input from screen:
		InputStreamReader inp = new InputStreamReader(System.in);
		BufferedReader br = new BufferedReader(inp);
		System.out.println("SXM Animator in interactive mode. \n\n"+
				"Enter "+helpCommand+" to see a list of commands.\n");
		// Each session starts from the initial state and memory.
		reset();
		
		// Start session:
		String str = null;
		while(true) {
			System.out.println( "STATE  : "+this.getFsm().getCurrentState() );
			System.out.println("MEMORY : "+this.getFsm().memoryString());
			Various.printSeparator('-');
			System.out.print("Input  : ");
			System.out.flush();
			try {
				str = br.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// End of input stream: quit
			if( str == null )
				System.exit( 0 );
			// Check command:
			if( str.equals("") )
				continue;
			// Commands are checked before the line is treated as an input call.
			if( str.equals(resetCommand) ) {
				reset();
				continue;
			}
			if( str.equals(inputListCommand) ) {
				alphabetPrint();
				continue;
			}
			if( str.equals(helpCommand) ) {
				help();
				continue;
			}
			if( str.equals(silentCommand) ) {
				fsm.toggleSilent();
				continue;
			}
			if( str.equals(quitCommand) ) {
				System.exit( 0 );
			}
			
			// Animation:
			// Parse input:
			StringTokenizer st = new StringTokenizer( str, " (),\"" );
			// A line of blanks and delimiters only holds no input.
			if( !st.hasMoreTokens() )
				continue;
			// Determine input involved in user's command:
			Input input = null; // stores corresponding input
			String method = st.nextToken(); // stores method name
			// Search for corresponding input:
			Collection<Function> functions = getFsm().getFunctions();
			// The first function whose input method name matches wins. input is cleared on every
			// non-matching pass, so it is null after the loop only when nothing matched.
			for( Function function : functions ) {
				input = function.getInput() ;
				if( input.getMethod().equals(method) )
					break;
				input = null;
			}
			if( input == null ) {
				System.err.println("*** ERROR:");
				System.err.println("*** "+method+" does not belong to the inputs.  "+
						                inputListCommand+" lists available inputs.");
				System.err.println("*** ");
				continue;
			}
			// Retrieve arguments:
			if( st.countTokens() != input.getArgs().length ) {
				System.err.println("*** ERROR:");
				System.err.println("*** Input "+method+" requires "+input.getArgs().length+
						                " arguments.  "+inputListCommand+" lists available inputs.");
				System.err.println("*** ");
				continue;
			}
			try {
				for(int i=0; i<input.getArgs().length; ++i)
					input.setArg( i, st.nextToken() );
			} catch (NullSXMValueException e) {
				e.printStackTrace();
				continue;
			} catch (DefinitionNotFoundException e2) {
				System.err.println(e2.getMessage());
				e2.printStackTrace();
				continue;
			}
			// Produce response:
			Output response = this.getFsm().animateStep(input, mode);
			// Write out output:
			if( response != null ) {
				System.out.println( "Output : "+ response );
				Various.printSeparator('-');
			}
		}
	}

/**
 * Starts a batch animation.   
 * 
 * @param filename The name of the XML file containing inputs.   
 * @param mode SXM.CONTINUE_ON_ERROR, or SXM.TERMINATE_ON_ERROR with option t
 * 
 * @throws NullSXMValueException 
 */
	private void batchAnimation( String filename, int mode ) throws NullSXMValueException {		
		Input input; // stores next input
		Output response; // stores response
		Element outputElement; // stores output information following an input (general node)
		
		// Parse inputs file:
		this.getFsm().reset();
		Document doc = XML.getDocXML( filename, "Error reading inputs file", true );			
		Element root = doc.getRootElement(); // root node
		// Get the inputs from XML file:
		List<Element> calls = root.getChildren("call");
		if( calls.size() == 0 ) { // no calls in the file
			System.err.println("No <call> elements in the XML file.");
			System.exit(-1);
		}
		// Calls run in document order. Each response is appended under its own call element, so
		// the saved document pairs every input with its output.
		for( Element callElement : calls ) { 
			// Read current input:
			input= null;
			try {
				input = XML.readInput(this.getFsm(), callElement);
			} catch (DefinitionNotFoundException e1) {
				// The call is skipped, and gets no output.
				System.err.println(e1.getMessage());
				e1.printStackTrace();
				continue;
			} catch (InputNotFound e) {
				e.printStackTrace();
				System.exit(-1);
			}

			// Get response:
			response = null;
			try {
				response = this.getFsm().animateStep(input, mode);
			} catch( Exception e1 ) {
				System.err.println( e1 );
				e1.printStackTrace();
				// An exception stops the remaining calls. The document, holding the outputs so
				// far, is still saved below.
				break;
			}
			// A null response (an input outside the alphabet, or unhandled with option t) also
			// stops the remaining calls, and the outputs so far are saved below.
			if( response == null) {
				System.err.println( "Null response during animation!" );
				break;
			}
			outputElement = XML.createOutputElement( response );
			callElement.addContent( outputElement );
		}

		// Save inputs/outputs to file, if such file is provided:
		if( outfilename != null )
			XML.saveToFile( doc, outfilename );
	}
	
	public SXM getFsm() {
		return fsm;
	}


	public void setFsm(SXM fsm) {
		this.fsm = fsm;
	}
}
