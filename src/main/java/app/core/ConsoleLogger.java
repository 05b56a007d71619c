/*
 * Writes a line of text to standard output through one static method.
 */
package app.core;

public class ConsoleLogger {

    public static void print(String content) {
        System.out.println(content);
    }
}
