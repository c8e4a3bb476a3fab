/*
 * Carries an error's code, message and optional HTTP status as final fields; httpCode is boxed so
 * that it can be null.
 */
package errors;

/**
 * An error's code and message, with the HTTP status that caused it, if any.
 */
public final class ErrorInfo {
  public final String code;
  public final String message;
  public final Integer httpCode;

  public ErrorInfo(String code, String message, Integer httpCode) {
    this.code = code;
    this.message = message;
    this.httpCode = httpCode;
  }
}
