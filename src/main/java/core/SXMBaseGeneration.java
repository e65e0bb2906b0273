/*
 * Turns an XML machine specification into Java source. It collects the states, initial state,
 * inputs, outputs, faults, functions and transitions, and checks that they refer to one another.
 * It then writes an abstract class extending SXM and a concrete subclass of it. The base class is
 * built through write and indent and holds State fields, one abstract Function_ class per
 * function, public methods per input, and inner classes for inputs, outputs and faults. The
 * subclass is built in funcfileContents and holds the specification's memory code and one Function
 * instance per function. Callers set options through the setters and then call generate, which
 * writes both files only if specificationError never raised the exit flag; parseDefinitions
 * separately generates factory files from definitions.xml.
 */
package core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.jdom.Document;
import org.jdom.Element;

import types.Sxm;

import util.Various;
import util.XML;

public class SXMBaseGeneration {

    /**
     * Only passed on to Various.writeToFileOptions for each generated file.
     */
    private boolean verbose = false;

    /**
     * Class names of the two generated sources; when no setter supplied them, parse derives them
     * from the root name attribute. For example, name "Atm" gives AtmSXM_base and AtmSXM, and the
     * second class extends the first.
     */
    private String baseName, funcName;
    /**
     * Number of four-space prefixes that write puts before each string it is given; only the first
     * line of a multi-line string receives them.
     */
    private int indent = 0;
    /**
     * a flag that determines whether the generation should exit
     */
    private boolean exit = false;
    /**
     * a flag that determines whether the output file
     * should be overwritten.
     */
    private boolean overwrite = false;
    /**
     * When set, no memory declaration, display or initial code is copied into the concrete class,
     * and a specification without a <memory> element is not reported by readMemoryPreamble.
     */
    private boolean nomemory = false;

    /**
     * Source of the abstract base class, filled only through write and so indented by the indent
     * level.
     */
    private StringBuilder basefileContents = new StringBuilder();
    /**
     * Source of the concrete subclass, appended to directly with its indentation already inside
     * the strings.
     */
    private StringBuilder funcfileContents = new StringBuilder();

    /**
     * Set in generate to javaPath/<class name>.java once parse has returned.
     */
    private String baseoutputfile = null;
    private String funcoutputfile = null;
    /**
     * Path of the specification; parse reads it, and it is also embedded as a string literal in
     * the generated getSpecification method.
     */
    private String inputfile = null;
    /**
     * Directory for every generated source; also the -d target and the second classpath entry when
     * adapters are compiled.
     */
    private String javaPath = ".";


    /**
     * States and functions are kept in specification order, and both must be filled before
     * createTransitionList checks each transition against them.
     */
    List<String> states = new ArrayList<String>();
    List<String> functions = new ArrayList<String>();
    /**
     * Filled once by createTransitionList and scanned per function by handleFromTransitions and
     * handleToTransitions.
     */
    List<Transition> transitions = new ArrayList<Transition>();
    String initialState = null;

    /**
     * Keyed by input, output or fault name; each entry keeps parallel name and type lists plus the
     * code fragment that handleFunction inserts into a Function_ class.
     */
    Map<String,InOutNamesTypes> inputs_names_types = new HashMap<String,InOutNamesTypes>();
    Map<String,InOutNamesTypes> outputs_names_types = new HashMap<String,InOutNamesTypes>();
    Map<String,InOutNamesTypes> faults_names_types = new HashMap<String,InOutNamesTypes>();
    /**
     * names of user defined types
     */
    Set<String> xsdtypes = new HashSet<String>();
    /**
     * names of standard types
     */
    Set<String> stdtypes = new HashSet<String>();
    /**
     * Keyed by input name, with one entry per declared input made in processListOfInputElements;
     * handleFunctions then records on it the single output and the faults that functions for that
     * input produce.
     */
    Map<String,InputOutputFaults> inputOutputFaults = new HashMap<String, InputOutputFaults>();
    /**
     * Placed first on the classpath when the adapters are compiled.
     */
    private String jarPath;


    public void setOverwrite(boolean overwrite){
        this.overwrite = overwrite;
    }

    /**
     * Reads definitions.xml relative to the working directory. When getDocXML yields null, nothing
     * is generated and the run goes on. Otherwise, each Sxm.DEFSXM child produces a factory file
     * into javaPath, named by its name attribute. Uses none of the state that generate builds.
     */
    public void parseDefinitions(){
        String deffileName = "definitions.xml";
        Document doc = XML.getDocXML(deffileName,"No 'definitions.xml' file. Continue with no definitions.",false);
        if(doc != null){
            Element root = doc.getRootElement();
            List<Element> defsxms = root.getChildren(Sxm.DEFSXM);
            for (Element defsxm : defsxms) {
                String name = defsxm.getAttributeValue("name");
                AbstractDefsxmFactory.generateFactoryFile(name, deffileName, javaPath);
            }
        }
    }

    /**
     * Needs inputfile set beforehand; parse fills both buffers, and nothing is written to disk
     * until it returns.
     */
    public void generate(){
        parse(inputfile);
        // parse stops by itself only at its own checks. Errors found later, in function handling,
        // transitions or memory, only set exit, so this check keeps both files from being written
        // when any error was reported.
        if (exit) System.exit(-1);
        baseoutputfile =
                javaPath + "/" + baseName + ".java";

        funcoutputfile =
                javaPath + "/" + funcName + ".java";

                // overwrite and verbose decide, inside Various.writeToFileOptions, how an already
                // existing output file is handled.
                Various.writeToFileOptions(baseoutputfile,basefileContents.toString(),overwrite,verbose);
                Various.writeToFileOptions(funcoutputfile,funcfileContents.toString(),overwrite,verbose);
    }


    /**
     * The steps must run in this order. States come before the initial-state and transition
     * checks; inputs, outputs and faults come before handleFunctions, which reads their maps; and
     * processXSDTypes fills xsdtypes before the preamble decides on imports.
     */
    private void parse(String fileName) {
        List<String> outputs = new ArrayList<String>();
        List<String> faults = new ArrayList<String>();
        List<String> inputs = new ArrayList<String>();

        Document doc = XML.getDocXML(fileName,"Can not find specification file: "+fileName+". Exiting!",true);
        Element root = doc.getRootElement();

        if(baseName == null)
            baseName = root.getAttributeValue("name") + "SXM_base";
        if(funcName == null)
            funcName = root.getAttributeValue("name") + "SXM";

        // A missing or empty <states> element ends the run at once, because every later check
        // looks states up.
        createNameListOfElements(root,states,"states","state","name",true);

        // The state attribute of <initialState> must name one of the states just collected.
        initialState = root.getChild("initialState").getAttributeValue("state");
        if(!states.contains(initialState)){
            specificationError("Initial state : '"+initialState+"' does not belong to the set of states.");
        }

        createNameListOfElements(root,inputs,"inputs","input","name",true);
        createNameListOfElements(root,outputs,"outputs","output","name",true);
        // Faults are the only optional list; a specification without <faults> leaves the list
        // empty.
        createNameListOfElements(root,faults,"faults","fault","name",false);
        createNameListOfElements(root,functions,"functions","function","name",true);
        // Needs states and functions collected above, since each transition is validated against
        // them.
        createTransitionList(root);
        //generate inner classes relevant to inputs
        processListOfInputElements(root, inputs);
        //generate inner classes relevant to outputs
        processListOfOutputElements(root,outputs);
        //generate inner classes relevant to faults
        processListOfFaultElements(root,faults);
        //exit if errors were found
        if (exit) System.exit(-1);

        // Both sets were filled by processXSDTypes while inputs, outputs and faults were
        // processed.
        System.out.println("TYPES USED in the specification: ");
        System.out.println("Standard types: ");
        for (String type : stdtypes)
            System.out.print(type + " ");
        System.out.println("\nUser defined types: ");
        for (String type : xsdtypes)
            System.out.print(type + " ");
        System.out.println("\n");

        // Adapters are generated and compiled only when a user-defined type occurs; a failed
        // compilation ends the run inside compileXSDTypeAdapters.
        if(!xsdtypes.isEmpty()){
            generateXSDTypeAdapters();
            compileXSDTypeAdapters();
        }

        // SXM_base file
        funcfileContents.append(funcFile_PreambleAndMemory(root));
        write("package types;\n\n");
        write("import core.*;\n");
        write("import types.*;\n");
        if(!xsdtypes.isEmpty()){
            write("import generated.*;\n");
        }
        write("\n");

        // From here on, write fills the abstract base class; members are written one indent level
        // in.
        write("public abstract class " + baseName + " extends SXM {\n");
        indent = 1;

        write("// this file was generated with the following specification\n");
        write("public String getSpecification() {\n");
        write("   return \"" + inputfile + "\";\n");
        write("}\n\n");

        write("// create the associated Sxm object\n");
        // An instance initializer, so every instance of the generated class builds an Sxm that is
        // given the instance itself.
        write("{\n");
        write("    Sxm sxm = new Sxm(this);\n");
        write("}\n");

        write("\n");
        write("\n");
        write("// STATES\n");

        for(String stateName : states){
            // Each state becomes a field named after the state and labelled with the same text, so
            // state names must be valid Java identifiers. For example, state Idle gives State Idle
            // = new State("Idle");.
            write("State " + stateName + " = new State(\"" + stateName + "\");\n");
        }

        // Follows the state fields because Java runs field initializers and instance initializers
        // in textual order, so the referenced State field is already set.
        write("{\n");
        indent++;
        write("setInitialState(" + initialState + ");\n");
        indent--;
        write("}\n");

        write("//   \n");
        write("//  PROCESSING FUNCTIONS (ABSTRACT CLASSES) \n");
        write("//   \n");
        // Writes the abstract Function_ classes here and their instances into the concrete class,
        // and records each input's output and faults, which the loop below depends on.
        handleFunctions(root,inputs,outputs,faults);

        // Prints each entry through InputOutputFaults.toString, e.g. "withdraw -> cash #
        // [noFunds]".
        System.out.println(inputOutputFaults.values());

        write("//   \n");
        write("//  PUBLIC METHODS for Interaction \n");
        write("//   \n");
        // There is one public method per input that has an output. Its return type is the single
        // output recorded by handleFunctions; an input whose functions only produce faults, or
        // that has no functions, has no output to return and gets no method.
        for(InputOutputFaults iof : inputOutputFaults.values()){
            if(iof.output != null)
                generateMethodForInteraction(iof.input,iof.output,iof.faults);
        }

        write("//   \n");
        write("//  INNER CLASSES FOR INPUTS \n");
        write("//   \n");
        //inner classes for each input which will hold the input values
        for(InOutNamesTypes inputNT : inputs_names_types.values()) {
            String className = "Input_" + inputNT.name;
            write("protected class " + className + "{\n");
            write("\n");
            write("// inputs have private access to their atributes \n");
            write("// set_ and get_ methods are used for access.\n");
            write("\n");
            write("    protected Function function;\n");
            write("    public " + className + "(Function f) {\n");
            write("        function = f;\n");
            write("    }\n");
            // Index i ties each setter to the same argument position that names, types and the
            // function's argument slots share.
            int size = inputNT.names.size();
            for (int i=0; i<size; i++){
                String name = inputNT.names.get(i);
                String type = inputNT.types.get(i);
                String javaType = Various.getJavaTypeReturnedByGetValue(type);
                write("    private " + javaType + " " + name + ";\n\n");
                write("    public void set_" + name + "(" + javaType + " arg) throws util.DefinitionNotFoundException {\n");
                write("    //    the following assignment is not necessary\n");
                write("    //    since evaluatearguments is called at the end\n");
                write("    //    of setArg which causes input attributes to be set.\n");
                write("    //    this." + name + " = arg;\n");
                // Stores the value wrapped in its specification type in the function's argument
                // slot i, and then also keeps the plain value in the field.
                write("          function.setArgValue(" + i + ", new " + type + "(arg));\n");
                write("          this." + name + " = arg;\n");
                write("    }\n");
                write("\n");
                write("    public " + javaType + " get_" + name + "() {\n");
                write("         return " + name + ";\n");
                write("    }\n");
            }
            write("}\n");
        }


        //Inner classes to hold outputs
        write("//   \n");
        write("//  INNER CLASSES FOR OUTPUTS \n");
        write("//   \n");
        // Outputs and faults share generateInnerClassForOutput; only the class name prefix and the
        // class that createOutput builds differ.
        for(InOutNamesTypes outputNT : outputs_names_types.values()) {
            generateInnerClassForOutput(outputNT,"Output_","Output");
        }
        //Inner classes to hold faults
        for(InOutNamesTypes faultNT : faults_names_types.values()) {
            generateInnerClassForOutput(faultNT,"Fault_","Fault");
        }

        // Back to no indentation for the closing brace of the base class.
        indent--;
        write("}\n");

        // Closes the concrete class after handleFunctions has appended every function instance.
        funcfileContents.append("}");
    }

    /**
     * For each declared fault, collects the name and type of every result child in document order,
     * with types mapped through processXSDTypes, and stores them with the getResponse fragment
     * under the fault's name.
     */
    private void processListOfFaultElements(Element root,List<String> structures) {
        for(String fault : structures){
            List<String> types = listOfPartValuesForMatchingElementInChildren(root,"faults","fault","result","type",fault);
            types = processXSDTypes(types);
            List<String> names = listOfPartValuesForMatchingElementInChildren(root,"faults","fault","result","name",fault);
            String faultsResponse = createFaultsResponse(fault);
            faults_names_types.put(fault, new InOutNamesTypes(fault,names,types,faultsResponse));
        }

    }

    /**
     * Same as for faults, but the stored fragment builds an Output_ object and the entry goes into
     * outputs_names_types.
     */
    private void processListOfOutputElements(Element root,List<String> structures){
        for(String structure : structures){
            List<String> types = listOfPartValuesForMatchingElementInChildren(root,"outputs","output","result","type",structure);
            types = processXSDTypes(types);
            List<String> names = listOfPartValuesForMatchingElementInChildren(root,"outputs","output","result","name",structure);
            String outputsResponse = createOutputsResponse(structure);
            outputs_names_types.put(structure, new InOutNamesTypes(structure,names,types,outputsResponse));
        }
    }

    /**
     * collects names and types of the inputs and prepares
     * the code for their inner classes
     * @param root The root of the XML specification
     * @param structures The list of inputs
     */
    private void processListOfInputElements(Element root, List<String> structures){
        // For each declared input, collects the argument names and types in document order and the
        // evaluateArguments fragment built from them.
        for(String structure : structures){
            List<String> types = listOfPartValuesForMatchingElementInChildren(root,"inputs","input","arg","type",structure);
            types = processXSDTypes(types);
            List<String> names = listOfPartValuesForMatchingElementInChildren(root,"inputs","input","arg","name",structure);
            String argumentsEvaluation = createArgumentsEvaluation(structure,types,names);
            inputs_names_types.put(structure, new InOutNamesTypes(structure,names,types,argumentsEvaluation)) ;
            // Every declared input gets an entry here, which is why handleFunctions can fetch one
            // for any declared input without a null check.
            inputOutputFaults.put(structure, new InputOutputFaults(structure));
        }
    }
    /**
     * Writes one <type>Adapter.java per user-defined type into javaPath, using the text from
     * TypeAdapterGenerator; the set holds each type once.
     */
    private void generateXSDTypeAdapters(){
        for(String type : xsdtypes){
            StringBuilder text = TypeAdapterGenerator.generate(type);
            String outputfile = javaPath +"/"+ type + "Adapter" + ".java";
            System.out.println("Generating " + outputfile + "\n");
            Various.writeToFileOptions(outputfile,text.toString(),overwrite,verbose);
        }
    }
    /**
     * Compiles exactly the files generateXSDTypeAdapters wrote, rebuilding their names the same
     * way, so it must run after it.
     */
    private void compileXSDTypeAdapters(){
        JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager sjfm = jc.getStandardFileManager(null, null, null);
        Iterable fileObjects = null;
        Vector<File> javaFiles = new Vector<File>();
        // create a list of files
        for(String type : xsdtypes){
            String outputfile = javaPath +"/"+ type + "Adapter" + ".java";
            File javaFile = new File(outputfile);
            javaFiles.add(javaFile);
        }
        // get the iterable
        fileObjects = sjfm.getJavaFileObjectsFromFiles(javaFiles);
        // close the file manager
        try { sjfm.close();
        } catch (IOException e) { e.printStackTrace(); }

        // build path
        String ps = System.getProperty("path.separator");

        String[] options = new String[]{"-d", javaPath, "-classpath", jarPath + ps + javaPath};
        System.out.println("Compiling files...\n");
        // call returns true only when compilation succeeded; on false the generator exits with -1
        // before either specification class is written.
        if (jc.getTask(null, null, null, Arrays.asList(options), null, fileObjects).call())
            System.out.println("...Successfully compiled\n");
        else{
            System.exit(-1);
        }
    }

    /**
     * Returns a new list of the same length and order, so index i still matches the names list.
     * Each original type is recorded in xsdtypes or stdtypes, depending on XML.isXSDType, and is
     * replaced by the name the matching XML helper returns. Duplicates collapse in the sets.
     */
    private List<String> processXSDTypes(List<String> types){
        List<String> newTypes = new ArrayList<String>();
        for(String type : types){
            if(XML.isXSDType(type)){
                xsdtypes.add(type);
                type = XML.processXSDTypeName(type);
            }
            else{
                stdtypes.add(type);
                type = XML.processStandardType(type);
            }
            newTypes.add(type);
        }
        return newTypes;
    }
    /**
     * Builds the head of the concrete class: package and imports, the specification's javaImports
     * text, the class header, the memory declaration, memoryString and reset. Function instances
     * and the closing brace are appended later.
     */
    private String funcFile_PreambleAndMemory(Element root) {
        StringBuilder s = new StringBuilder();
        s.append("package types;\n\n");
        s.append("import core.*;\n\n");
        if(!xsdtypes.isEmpty()){
            s.append("import generated.*;\n\n");
        }

        // Stripping at most one trailing ';' and then adding one makes the text end with exactly
        // one semicolon whether or not it had one; with empty imports the line is just ";".
        s.append(removeSemicolon(readMemoryPreamble(root))+";\n\n");

        s.append("public class " + funcName + " extends " + baseName + " {\n\n");
        if(!nomemory){
            s.append("//************ INLINE CODE from <memory><declaration> ************\n");
            s.append("    " + removeSemicolon(readMemoryDeclaration(root))+";");
            s.append("\n//************ END OF INLINE CODE ********************************\n");
        }
        s.append("\n\n");
        s.append("    public String memoryString() {\n");
        s.append("        String memory =\"\";\n");
        if(!nomemory){
            String dm = readMemoryDisplay(root);
            // An empty or absent display leaves the generated memoryString returning an empty
            // string.
            if(dm.length() != 0) {
                s.append("//************ INLINE CODE from <memory><display> ********************\n");
                s.append("        memory += " + removeSemicolon(dm)+";");
                s.append("\n//************ END OF INLINE CODE ********************************\n");
            }
        }
        s.append("        return memory;\n");
        s.append("    }\n\n");
        s.append("    // Initial state and initial memory\n");
        s.append("    public void reset() {\n");
        // reset first returns the machine to its initial state and then runs the specification's
        // initial-memory code.
        s.append("        setCurrentState(getInitialState());\n");
        if(!nomemory){
            s.append("//************ INLINE CODE from <memory><initial> ****************\n");
            s.append("        " + removeSemicolon(readMemoryInitialization(root)) + ";");
            s.append("\n//************ END OF INLINE CODE ********************************\n");
        }
        s.append("\n");
        s.append("    }\n\n");
        s.append("    // Processing Functions\n");
        return s.toString();
    }

    /**
     * Reports without stopping, so one run can list several errors; the flag is checked in parse
     * and generate.
     */
    private void specificationError(String s){
        System.err.println("\nERROR in the specification:");
        System.err.println(s);
        System.err.println("\n");
        exit = true;
    }


    /**
     * Emits a public method named after the input, taking the arguments as Java values and
     * returning an Output_<output> object. The method builds an Input from the arguments and runs
     * one animateStep. An exception prints a message and ends the process, and a Fault result
     * throws a RuntimeException. Any other result is wrapped in the Output_ class.
     */
    private void generateMethodForInteraction(String input, String output, List<String> faults) {
        InOutNamesTypes inputNT = inputs_names_types.get(input);
        write("\n");
        write("public Output_"+output+" "+input+"("+inputNT.javaArgumentList()+") {\n");
        write("    Input input = new Input(\"" + input + "\", " + inputNT.argumentList() + ");\n");
        write("    Output output = null;\n");
        write("    try {\n");
        write("        output = animateStep(input, SXM.CONTINUE_ON_ERROR);\n");
        write("    } catch (Exception e) {\n");
            // With no arguments, callList is empty, so the message ends in "name()"; otherwise the
            // argument values are concatenated into the message through callList.
            if(inputNT.callList().equals("")){
        write("        System.err.println(\"animation of input " + input + "()" + " failed!\");\n");
            }else{
        write("        System.err.println(\"animation of input " + input + "(\"+" + inputNT.callList() + "+\")"+ " failed!\");\n");
            }
        write("        e.printStackTrace();\n");
        write("        System.exit(-1);\n");
        write("    }\n");
        write("    if (output instanceof Fault)\n");
        write("    throw new RuntimeException(\"\\n*** Fault:\" + output + \" on input: \" + input +\n");
        write("    \t\t\"\\n*** Probably an error in the specification.  \\n\"+\n");
        write("    \t\t\"*** Either the precondition or the effect of a function\\n\"+\n");
        write("    \t\t\"*** produced a Fault instead of an Output during an interaction.\");\n");
        write("    return new Output_" + output + "(output);\n");
        write("}\n");
    }

    /**
     * Emits an inner class named prefix plus name, with one protected field per result. Its Output
     * constructor reads each value by result name, casts it to its specification type and unwraps
     * it with getValue. createOutput does the reverse and builds an Output or Fault, as
     * OutputOrFault says, from the current field values.
     */
    private void generateInnerClassForOutput(InOutNamesTypes outputNT, String classNamePrefix,String OutputOrFault) {
        String className = classNamePrefix + outputNT.name;
        write("protected class " + className + "{\n");
        int size = outputNT.names.size();
        for (int i=0; i<size; i++){
            String name = outputNT.names.get(i);
            String type = outputNT.types.get(i);
        String javaType = Various.getJavaTypeReturnedByGetValue(type);
        write("    protected " + javaType + " " + name + ";\n");
        }

        write("    protected " + className + "() {}\n");

        write("    protected " + className + "(Output output) {\n");
        for (int i=0; i<size; i++){
            String name = outputNT.names.get(i);
            String type = outputNT.types.get(i);
            write("        "+ name + "=((" + type + ") output.getValue(\"" + name + "\")).getValue();\n");
        }
        write("    }\n");

        String argtypes = "";
        String argnames = "";


        for (int i=0;i<size;i++){
            String name = outputNT.names.get(i);
            String type = outputNT.types.get(i);
            argtypes += ", new " + type + "(" + name + ")";
            argnames += ", \"" + name + "\"";
        }
        // substring(2) drops the leading ", " of the first item. For example, results x of type T1
        // and y of type T2 give "new T1(x), new T2(y)" and "\"x\", \"y\""; with no results, both
        // stay empty and the arrays are empty.
        if(argtypes.length() != 0) argtypes = argtypes.substring(2);
        if(argnames.length() != 0) argnames = argnames.substring(2);


        write("    protected " + OutputOrFault + " createOutput() {\n");
        write("        return new " + OutputOrFault + "(\"" + outputNT.name + "\", \n                "
                + "new Type[]{" + argtypes +"}, \n                "
                + "new String[]{" + argnames +"}"
                + ");\n");
        write("        }\n");
        write("}\n");
    }

    /**
     * Called even when nomemory is set, so it returns an empty preamble instead of failing when
     * there is no memory element.
     */
    private String readMemoryPreamble(Element root) {
        Element memory = root.getChild("memory");
        if(memory==null){
            // Without <memory> there is nothing to import; only option -m lets that pass.
            if(!nomemory) specificationError("No <memory> tag.");
            return "";
        }
        return readTextFromChild(memory,"javaImports");
    }

    /**
     * A missing <display> only prints a warning and does not set the exit flag.
     */
    private String readMemoryDisplay(Element root) {
        Element memory = root.getChild("memory");
        // A missing <memory> is already reported by readMemoryDeclaration.
        if (memory == null) return "";
        Element display = memory.getChild("display");
        if (display == null){
            System.err.println("No <display> tag in:");
            XML.p(memory);
            System.err.println();
            return "";
        }
        return display.getTextTrim();
    }

    /**
     * Unlike display, a missing <initial> is a specification error.
     */
    private String readMemoryInitialization(Element root) {
        Element memory = root.getChild("memory");
        // A missing <memory> is already reported by readMemoryDeclaration.
        if (memory == null) return "";
        Element initial = memory.getChild("initial");
        if (initial == null){
            specificationError("No <initial> tag in:\n"+XML.ps(memory));
            return "";
        }
        return initial.getTextTrim();
    }

    /**
     * Called only when nomemory is false, so this is where an absent <memory> is reported in that
     * case.
     */
    private String readMemoryDeclaration(Element root) {
        Element memory = root.getChild("memory");
        if (memory == null){
            specificationError("No <memory> tag.");
            return "";
        }
        Element declaration = memory.getChild("declaration");
        if (declaration == null){
            specificationError("No <declaration> tag in:\n"+XML.ps(memory));
            return "";
        }
        return declaration.getTextTrim();
    }

    /**
     * Visits function elements in document order. For each one, it resolves the input's arguments
     * and the output or fault response, records them on the input's InputOutputFaults entry, and
     * writes the abstract class. It then appends the concrete instance with any matching
     * input-generation code.
     */
    private void handleFunctions(Element root, List<String> inputs, List<String> outputs, List<String> faults) {
        // <functions> is known to exist here, because createNameListOfElements ends the run when
        // it is missing.
        List<Element> functionElements = root.getChild("functions").getChildren("function");
        for(Element functionElement : functionElements){

            String functionName = functionElement.getAttributeValue("name");
            String names = "";
            String argumentsEvaluation = "";
            String input = functionElement.getAttributeValue("input");
            List<String> argNameList = null;
            List<String> argTypeList = null;
            // Only a declared input supplies argument names and types. A function with an
            // undeclared input is reported and skipped, as there is nothing to generate it from.
            if(inputs.contains(input)){
                InOutNamesTypes inputNT = inputs_names_types.get(input);
                if(inputNT == null)
                    throw new RuntimeException("input:" + input + " does not have corresponding args and names");
               argTypeList = inputNT.types;
               argNameList = inputNT.names;

                for (String name : inputNT.names) {
                    // The suffix comes from the argument names; e.g. arguments a and b give
                    // "_a_b", so the class is Function_f_a_b. handleFunction and
                    // handleFinalFunction receive the same suffix, so the instance extends that
                    // class.
                    names += "_"+name;
                }
                argumentsEvaluation = inputNT.functionCode;
            }
            else{
                specificationError("Input : '" + input + "' processed by function '" +functionName+ "' does not belong to the set of inputs");
                continue;
            }

            // This map is filled for every declared input.
            InputOutputFaults iof = inputOutputFaults.get(input);
            String outputsResponse = "";

            // output is tested first, so a function with both attributes is treated only as
            // producing the output.
            String output = functionElement.getAttributeValue("output");
            String fault = functionElement.getAttributeValue("fault");
            if(output != null){
                if(outputs.contains(output)){
                    InOutNamesTypes outputNT = outputs_names_types.get(output);
                    if(outputNT == null)
                        throw new RuntimeException("Output:" + output + " does not have corresponding types and names");
                    outputsResponse = outputNT.functionCode;
                }
                else{
                    specificationError("Output : '" + output + "' processed by function '" +functionName+ "' does not belong to the set of outputs");
                }
                //check for only one output per input in specification
                //this is done for a generation of public interaction methods
                //with only one allowed output and many faults
                if(iof.output == null){
                    // The first output seen for an input becomes its return type; any later
                    // function with another output is reported below.
                    iof.output = output;
                }
                else if(!iof.output.equals(output))  {
                    specificationError("Function : '" + functionName + "' declares a different 'output':"
                            + output +" than " + iof.output
                            + " which is already associated to input: " + input
                            +"\nEach input may have many faults but a single output.") ;
                }
            }
            else if(fault != null){
                if(faults.contains(fault)){
                    InOutNamesTypes faultNT = faults_names_types.get(fault);
                    if(faultNT == null)
                        throw new RuntimeException("Fault:" + fault + " does not have corresponding types and names");
                    outputsResponse = faultNT.functionCode;
                }
                else{
                    specificationError("Fault : '" + fault + "' processed by function '" +functionName+ "' does not belong to the set of faults");
                }
                // Added even when the fault is undeclared; the error already reported keeps the
                // files from being written.
                iof.faults.add(fault);
            }
            else{
                specificationError("Function : '" + functionName + "' does not have an 'output' or a 'fault' attribute.");
            }
            // Both strings come from the transitions labelled by this function and form the bodies
            // of preStates and postState.
            String preStates = handleFromTransitions(functionName);
            String postStates = handleToTransitions(functionName);
            handleFunction(functionName, input, names, argTypeList, argNameList, argumentsEvaluation, outputsResponse, preStates, postStates);
            // Read again for every function; the last child whose function attribute matches wins,
            // and a child without the attribute is reported once per function.
            Element testgen = root.getChild("testinputgeneration");
            String inputSetForGeneration = null;
            if(testgen != null){
                List<Element> functions= testgen.getChildren();

                for(Element function:functions){
                    String fName = function.getAttributeValue("function");
                    if(fName == null || fName.length() == 0) {
                        System.err.println("No 'function' attribute in:");
                        XML.p(function);
                    }
                    else if(fName.equals(functionName))
                        inputSetForGeneration = function.getTextTrim();
                }
            }
            handleFinalFunction(functionElement, functionName, names, argNameList, inputSetForGeneration);
        }
    }

    /**
     * Appends to the concrete class a field named after the function that holds an anonymous
     * subclass of Function_<name><suffix>. The subclass carries the precondition, effect and
     * input-generator code, and an initializer adds the field to functions. argNameList is
     * non-null, because handleFunctions skips undeclared inputs.
     */
    private void handleFinalFunction(Element functionElement, String functionName, String names, List<String> argNameList, String inputSetForGeneration) {
        StringBuilder s = new StringBuilder();
        s.append("\n");
        s.append("    Function " + functionName + " = new Function_" + functionName + names + "() {\n");
        if(argNameList.size() != 0) {
        s.append("    // use ");
        for (String argName : argNameList)  s.append(argName + " ");
        s.append(" for access to the arguments\n");
        }
        s.append("\n");
        s.append("        public boolean preCondition() {\n");
        String precondition = readTextFromChild(functionElement, "precondition");
        // An empty or absent precondition makes the function always applicable.
        if(precondition.length() == 0){
            s.append("            return true;");
        }
        else{
            precondition = removeSemicolon(precondition);
            s.append("            return\n");
            s.append("//*** INLINE CODE from <function name=\"" + functionName + "\" ... ><precondition> ***\n");
            s.append("            " + precondition + ";\n");
            s.append("//*** END OF INLINE CODE  ***\n");
        }
        s.append("        }\n");
        s.append("\n");
        s.append("        public void effect() {\n");
        // An absent effect reads as an empty string, which leaves the body as just ";".
        String effect = readTextFromChild(functionElement, "effect");
        effect = removeSemicolon(effect);
        s.append("//*** INLINE CODE from <function name=\"" + functionName + "\" ... ><effect> ***\n");
        s.append("            " +   effect + ";\n");
        s.append("//*** END OF INLINE CODE  ***\n");
        s.append("        }\n");
        s.append("\n");
        s.append("        @Override\n");
        s.append("        public void findArgsForPrecondition() throws util.DefinitionNotFoundException  {\n");
         // Without a matching input-generation child, the override keeps an empty body.
         if(inputSetForGeneration != null){
            s.append("//*** INLINE CODE from <inputgenerator function=\"" + functionName + "\">***\n");
            s.append("            " +   removeSemicolon(inputSetForGeneration) + ";\n");
            s.append("//*** END OF INLINE CODE  ***\n");
         }
        s.append("        }\n");
        s.append("    };\n");
        s.append("    {\n");
        s.append("        functions.add(" + functionName + ");\n");
        s.append("    }\n");


        funcfileContents.append(s.toString());
    }

    /**
     * Removes at most one final ';', e.g. "x++;;" becomes "x++;". The length test keeps charAt
     * from running on an empty string.
     */
    private String removeSemicolon(String effect) {
        if (effect.length() != 0 && effect.charAt(effect.length()-1)==';')
            effect = effect.substring(0,effect.length()-1);
        return effect;
    }

    /**
     * An absent child yields "" rather than null, so callers only need to test the length.
     */
    private String readTextFromChild(Element parentElement, String tag){
        Element child = parentElement.getChild(tag);
        if(child == null) return "";
        return child.getTextTrim();
    }

    /**
     * Fragment placed inside a Function_ class: a field named after the output, holding an Output_
     * object whose fields effect code can set, and getResponse, which turns it into an Output. For
     * example, output cash gives a field cash.
     */
    private String createOutputsResponse(String outputName){
        String s = "\n";
        s += "        protected Output_" + outputName + " " + outputName + " = new Output_" + outputName + "();\n";
        s += "        public Output getResponse() { \n";
        s += "            return " + outputName + ".createOutput();\n";
        s += "        }\n";
        return s;
    }

    /**
     * Same shape as createOutputsResponse, using the Fault_ class so that getResponse builds a
     * Fault.
     */
    private String createFaultsResponse(String faultName){
        String s = "\n";
        s += "        protected Fault_" + faultName + " " + faultName + " = new Fault_" + faultName + "();\n";
        s += "        public Output getResponse() { \n";
        s += "            return " + faultName + ".createOutput();\n";
        s += "        }\n";
        return s;
    }

    /**
     * Empty when the input has no arguments, so neither the Input_ field nor evaluateArguments is
     * emitted. The assignments it emits reach the private fields of Input_ legally, because both
     * classes are nested in the same generated top-level class.
     */
    private String createArgumentsEvaluation(String input, List<String> types, List<String> names) {

        if(types.size() == 0) return "";

        String s = "\n";
        if(types.size() > 0) s += "        protected Input_" + input + " " + input + " = new Input_" + input + "(this);\n";

        s += "\n";
        s += "        public void evaluateArguments() {\n";

        for(int i=0; i<types.size(); i++){
            String name = names.get(i);
            String type = types.get(i);
            // For example, input withdraw with argument amount of type T at index 0 gives
            // withdraw.amount = ((T) getArg(0)).getValue();.
            s += "            " + input +  "." + name + " = ((" + type + ") getArg("+i+")).getValue();\n";
        }
        s += "        }\n";

        return s;
    }

    /**
     * Builds the body of postState as an else-if chain with one branch per transition labelled by
     * the function, ending in a throw. For example, transitions A to B and C to D give "if
     * (preState == A) return B;" followed by "else if (preState == C) return D;" and "else throw
     * ...".
     */
    private String handleToTransitions(String functionName) {
        String postStates = "";
        for(Transition transition : transitions){
            if(transition.function.equals(functionName))
                postStates += "            else if (preState == " + transition.from + ") return " + transition.to + ";\n";
        }
        postStates += "            else throw new RuntimeException(\"Function '"+functionName+"'. No applicable postState!!\");\n";
        // substring(17) removes the twelve spaces and "else " (12 + 5 = 17 characters) from the
        // first line so the chain starts with "if". With no transitions, it starts with "throw";
        // the eight spaces restore indentation.
        return "        " + postStates.substring(17);
    }

    /**
     * Joins the from-states of transitions labelled by the function, e.g. A and C give "A, C";
     * duplicates are kept.
     */
    private String handleFromTransitions(String functionName) {
        String preStates = "";
        for(Transition transition : transitions){
            if(transition.function.equals(functionName))
                preStates += transition.from + ", ";
        }

        if(preStates.equals("")) {
            specificationError("Function " + functionName + " does not label any transitions!");
            // Returning "" yields an empty State array in the generated preStates, but the error
            // already stops the files from being written.
            return "";
        }

        // Cuts the trailing ", " after the last state.
        return preStates.substring(0,preStates.length() - 2);
    }

    /**
     * Every transition is kept even after an error is reported, because errors only set the flag
     * and the run stops later.
     */
    private void createTransitionList(Element root) {
        List<Element> elements = root.getChild("transitions").getChildren("transition");
        for(Element element : elements) {
            String from = element.getAttributeValue("from");
            String to = element.getAttributeValue("to");
            String function = element.getAttributeValue("function");
            if (from==null||from.equals("") || to==null||to.equals("") || function==null||function.equals("")) {
                specificationError("'transition' element does not have 'from','to', or 'function' attribute(s) in:"
                        +XML.ps(element));
            }

            if(!states.contains(from)) specificationError("State : '"+from+"' in transition '"+from+", "+function+", "+to+"' does not belong to the set of states.");
            if(!states.contains(to)) specificationError("State : '"+to+"' in transition '"+from+", "+function+", "+to+"' does not belong to the set of states.");

            if(!functions.contains(function)) specificationError("Function : '"+function+"' in transition '"+from+", "+function+", "+to+"' does not belong to the set of functions");

            transitions.add(new Transition(from, function, to));
        }
    }


    /**
     * Finds the first child of fatherTag whose name attribute matches and returns the given
     * attribute of each of its partTag children, or null if nothing matches. Callers pass names
     * taken from these same elements.
     */
    private List<String> listOfPartValuesForMatchingElementInChildren(Element root, String fatherTag, String childrenTag,String partTag, String partAttribute,String matchChildrenName){
        List<Element> elements = root.getChild(fatherTag).getChildren(childrenTag);
        for(Element element : elements){
            if(element.getAttributeValue("name").equals(matchChildrenName)){
                return listOfAttributeValuesForChildrenElements(element, partTag, partAttribute);
            }
        }
        return null;
    }

    private List<String> listOfAttributeValuesForChildrenElements(Element root, String childrenTag, String childrenAtrribute) {
        List<String> ls = new ArrayList<String>();
        List<Element> elements = root.getChildren(childrenTag);
        for(Element element : elements){
            String attrValue = element.getAttributeValue(childrenAtrribute);
            // The value is added even when absent, so the names and types lists of one element
            // keep the same length and order.
            if(attrValue == null || attrValue.equals("")) specificationError("'"+childrenTag+"' element does not have a '"+childrenAtrribute+"' in:"+ XML.ps(element.getParentElement()));
            ls.add(attrValue);
        }
        return ls;
    }



    /**
     * Writes abstract class Function_<name><suffix>, whose constructor passes a prototype Input
     * built from default-constructed type objects and the argument names. For example, types T1
     * and T2 with names a and b give new Type[]{new T1(), new T2()} and new String[]{"a", "b"}.
     */
    private void handleFunction(String functionname, String input, String names, List<String> argTypeList, List<String> argNameList, String argumentsEvaluation, String outputsResponse,String preStates, String postState) {
        String argtypes = "";
        for(String type : argTypeList){
            argtypes += ", new " + type + "()";
        }
        if(argtypes.length() != 0) argtypes = argtypes.substring(2);

        String argnames = "";
        for(String arg : argNameList){
            argnames += ", \"" + arg + "\"";
        }

        if(argnames.length() != 0) argnames = argnames.substring(2);

        write("\n");
        write("protected abstract class Function_" + functionname + names + " extends Function {\n");
        write("    public Function_" + functionname + names + "() {\n");
        write("        super(\"" + functionname + "\", new Input(\"" + input + "\", new Type[]{" + argtypes +"}, new String[]{" + argnames + "}" + "));\n");
        write("    }\n");
        write(argumentsEvaluation);
        write("\n");
        write(outputsResponse);
        write("\n");
        write("    public State[] preStates() {\n");
        write("        State[] p = { " + preStates + " };\n");
        write("        return p;\n");
        write("    }\n");
        write("\n");
        write("    public State postState(State preState) {\n");
        write(postState);
        write("    }\n");
        write("}\n");
    }




    /**
     * A missing optional list returns quietly. A missing compulsory list, or a present list with
     * no entries even if optional, reports an error and exits immediately. Attribute values are
     * added as given, duplicates included.
     */
    private void createNameListOfElements(Element root,List<String> names,String listNameTag, String elementTag, String attribute, boolean compulsory){
            Element topElement = root.getChild(listNameTag);
            if(topElement == null) {
                if(compulsory) {
                    specificationError("No <" + listNameTag + "> element.");
                    System.exit(-1);
                }
                else return;
            }
                List<Element> elements = topElement.getChildren(elementTag);
                if(elements.size() == 0) {
                    specificationError("No <" + elementTag + "> elements.");
                    System.exit(-1);
                }
                for(Element element : elements){
                    String name=element.getAttributeValue(attribute);
                    names.add(name);
                }
            }

    /**
     * Applies the current indent once, before the string.
     */
    private void write(String s) {
        for(int i=0;i<indent;i++) basefileContents.append("    ");
        basefileContents.append(s);
    }


    /**
     * One from, function, to triple from a <transition> element, compared against states by name.
     */
    private class Transition {
        public String from;
        public String function;
        public String to;

        public Transition(String from, String function, String to) {
            this.from = from;
            this.function = function;
            this.to = to;
        }
    }

    /**
     * Holds the name of an input, output or fault, and parallel name and type lists, where index i
     * in each describes the same argument. functionCode is what each function of it gets: the
     * arguments' evaluation for an input, the response for an output or fault.
     */
    private class InOutNamesTypes {
        public String functionCode;
        public String name;
        public List<String> names;
        public List<String> types;

        public InOutNamesTypes(String name, List<String> names, List<String> types, String functionCode) {
            this.name = name;
            this.names = names;
            this.types = types;
            this.functionCode = functionCode;
        }

        /**
         * Joins the names with "+ ", e.g. a and b give "a+ b", so in the generated message the
         * argument values are concatenated into the string.
         */
        public String callList() {
            String argNames = "";
            int len = names.size();
            for(int i=0;i<len;i++){
                argNames += names.get(i);
                    if (i < len - 1) {
                        argNames += "+ ";
                    }
            }
            return argNames;
        }

        /**
         * For example, types T1 and T2 with names a and b give new Type[]{new T1(a), new T2(b)},
         * new String[]{"a", "b"}, built in parallel from the two lists.
         */
        public String argumentList() {
            String argNames = "";
            String argTypes = "";
            int len = names.size();
            for(int i=0;i<len;i++){
                argNames += "\"" + names.get(i)+"\"";
                if(i<len-1) argNames += ", ";
            }
            for(int i=0;i<len;i++){
                argTypes += "new " + types.get(i) +"(" + names.get(i) + ")";
                if(i<len-1) argTypes += ", ";
            }
            return "new Type[]{" + argTypes +"}, new String[]{" + argNames + "}";
        }

        /**
         * Parameter list using the Java type that Various maps each specification type to; it is
         * empty when there are no arguments.
         */
        public String javaArgumentList() {
            String argList = "";
            int len = names.size();
            for(int i=0;i<len;i++){
                argList =    argList + Various.getJavaTypeReturnedByGetValue(types.get(i)) + " " + names.get(i);
                if(i<len-1) argList += ", ";
            }
            return argList;
        }
    }

    /**
     * Per input, at most one output (enforced in handleFunctions) and any number of faults,
     * repeats included, since it is a list.
     */
    private class InputOutputFaults {
        public InputOutputFaults(String input) {
            this.input = input;
        }
        public String input = null;
        public String output = null	;
        public List<String> faults = new ArrayList<String>();

        @Override
        public String toString() {
            return input + " -> " + output + " # " + faults;
        }
    }
    /**
     * When left null, parse derives the name from the specification's root name attribute.
     */
    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }
    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
    public void setNomemory(boolean nomemory) {
        this.nomemory = nomemory;
    }
    public void setJavaPath(String javaPath) {
        this.javaPath = javaPath;
    }
    /**
     * Must be set before generate, which reads it through parse.
     */
    public void setInputfile(String inputfile) {
        this.inputfile = inputfile;
    }
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }
    public void setJarPath(String jarPath) {
        this.jarPath = jarPath;
    }
}
