/*
 * Declares an empty class with no fields, methods or behavior.
 */
package test;

public class TestEipApi {
}
