package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class Various {

	/**
	 * Prints a separator (60 values long)
	 * @param c The character we want to use
	 */
	public static void printSeparator(char c) {
		// Always prints exactly 60 characters followed by one newline.
		for ( int i=0; i<60; i++) {
			System.out.print(c);
		}
		System.out.println();
	}

	/**
	 * The function takes the name of a type and looks up the getValue method
	 * of that type in order to discover the returned Java type.
	 * @param type The name of the type
	 * @return The name of the java type that is returned by the getValue
	 * method
	 */
	public static String getJavaTypeReturnedByGetValue(String type) {
		Class<?> typeClass = null;
		String javaType = null;
		try {
			// Types are looked up only in the "types" package, so "Int" resolves to class
			// types.Int.
			typeClass = Class.forName("types." + type);
			Method method = typeClass.getMethod("getValue");
			Type returnType = method.getGenericReturnType();
			javaType = returnType.toString();
			if ( javaType.startsWith("class ") ) {
				// Strips the "class " prefix that Type.toString() gives for a plain class, e.g.
				// "class java.lang.String" becomes "java.lang.String"; generic or primitive return
				// types are left as they are.
				javaType = javaType.substring(6, javaType.length());
			}
		} catch (ClassNotFoundException e) {
			System.err.println("Type " + type + " is not defined!");
			e.printStackTrace(); System.exit(-1);
		} catch (SecurityException e) {
			System.err.println("Security Exception: " + type + " !");
			e.printStackTrace(); System.exit(-1);
		} catch (NoSuchMethodException e) {
			System.err.println("Type " + type + " has not getValue method.");
			System.err.println("Every Type subclass should provide a getValue method.");
			System.exit(-1);
		}
		return javaType;
	}

	/**
	 * For debugging reasons
	 * @param obj
	 * @param msg
	 */
	public static void debug(Object obj, String msg) {
		// Concatenating obj.getClass() means obj must not be null.
		System.err.println("DEBUG:" + obj.getClass() + ":" + obj + ":" + msg);
	}

	/**
	 * Writes the string 'fileContents' to the file 'fileName'
	 * @param fileName
	 * @param fileContents
	 */
	public static void writeToFile(String fileName, String fileContents)  {
		PrintWriter outputStream = null;
		try {
			outputStream = new PrintWriter(new FileWriter(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		outputStream.println(fileContents);
		outputStream.close();
	}


	/**
	 * Write to file according to File Options
	 * @param fileName The name of the file to be created
	 * @param fileContents
	 * @param overwrite if set to true the file will be overwritten
	 * @param verbose enables a sentence printed in standard output
	 */
	public static void writeToFileOptions(String fileName, String fileContents, boolean overwrite, boolean verbose) {
		File func = new File(fileName);
		// An existing file is kept only when overwrite is false; a missing file is always written.
		if (  overwrite == false && func.exists() ) {
			// Don't overwrite
			System.err.println("File : " + fileName + " exists. It will not be overwritten");
		} else {
			// OK, write
			writeToFile(fileName, fileContents);
			if ( verbose ) {
				System.out.println("File : " + fileName + " created");
			}
		}
	}


	/**
	 * Function replaces in string 'text' all occurencies of the string 'findString'
	 * with the string 'replaceString'
	 * @param text
	 * @param findString
	 * @param replaceString
	 * @return
	 */
	public static StringBuilder replaceString(StringBuilder text, String findString, String replaceString) {
		int prevIndex = 0;
		// An empty findString matches at every index; the loop then ends only because prevIndex
		// moves forward by the replacement length.
		int findStringLen = findString.length();
		while(true) {
			int index = text.indexOf(findString, prevIndex);
			if ( index == -1 ) {
				break;
			} else {
				// Continue after the inserted text so it is not searched again
				prevIndex = index + replaceString.length();
				text = text.replace(index, index+findStringLen, replaceString);
			}
		}
		return text;
	}


	/**
	 * To read a text file from inside the jar and return it in a 
	 * StringBuilder object
	 * @param path The path of the file
	 * @return
	 * @throws IOException
	 */
	public static StringBuilder readFileFromJAR(String path) throws IOException {
		InputStream is = Various.class.getResourceAsStream(path);
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line=br.readLine())!=null){
			sb.append(line);
			// Every line, including the last, gets a trailing "\n", whatever the original ending
			// was.
			sb.append("\n");
		}
		br.close();
		isr.close();
		is.close();
		return sb;
	}


	/**
	 * Reads a file and returns it as a string
	 * @param aFile
	 * @return
	 */
	public static String readFile(File aFile) {
		StringBuilder contents = new StringBuilder();

		try {
			//use buffering, reading one line at a time
			//FileReader always assumes default encoding is OK!
			BufferedReader input =  new BufferedReader(new FileReader(aFile));
			try {
				String line = null; //not declared within while loop
				/*
				 * readLine is a bit quirky :
				 * it returns the content of a line MINUS the newline.
				 * it returns null only for the END of the stream.
				 * it returns an empty String if two newlines appear in a row.
				 */
				while (( line = input.readLine()) != null){
					contents.append(line);
					// Lines are rejoined with the platform separator, so the result can differ
					// from the file's own line endings.
					contents.append(System.getProperty("line.separator"));
				}
			}
			finally {
				input.close();
			}
		}
		catch (IOException ex){
			ex.printStackTrace();
		}

		return contents.toString();
	}

}
