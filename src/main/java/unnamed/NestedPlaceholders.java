/*
 * Declares an empty public static nested class with no members or behavior.
 */
package unnamed;

public class NestedPlaceholders {

  public static final class Placeholder {

  }

}
