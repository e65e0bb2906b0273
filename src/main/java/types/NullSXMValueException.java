package types;

/**
 * This exception is thrown when the creation of an SXM type fails.
 * 
 */

public class NullSXMValueException extends Exception{

}
