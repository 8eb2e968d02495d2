/*
 * Accepts any throwable in a static method whose empty body does nothing.
 */
package unnamed;

public class ExceptionHandler {
  public static void handle(Throwable t) {
  }
}
