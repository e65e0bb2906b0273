package types;

/**
 * Abstract base class for JSXM types.
 * 
 */

public abstract class StandardType<T> implements Type<T> {
  
}
