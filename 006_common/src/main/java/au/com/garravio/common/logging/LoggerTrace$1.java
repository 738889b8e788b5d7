/*
 * Declares an empty package-private class with no fields or methods.
 */
package au.com.garravio.common.logging;

class LoggerTrace$1 {
}
