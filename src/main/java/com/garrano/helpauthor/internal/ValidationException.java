/*
 * Checked exception that TocItem validation throws, carrying an HTML-formatted message that
 * describes the failure.
 */
package com.garrano.helpauthor.internal;

public class ValidationException extends Exception {
  public ValidationException() {
    super();
  }
  
  public ValidationException(String msg) {
    super(msg);
  }
}
