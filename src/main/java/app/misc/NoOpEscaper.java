package app.misc;

import com.google.common.base.Preconditions;
import com.google.common.escape.CharEscaper;

/** A {@link CharEscaper} that does no escaping. Instances are stateless. */
public final class NoOpEscaper extends CharEscaper {

  public NoOpEscaper() {}

  @Override
  public String escape(String string) {
    // The input comes back unchanged, but null still throws NullPointerException.
    return Preconditions.checkNotNull(string);
  }

  @Override
  public char[] escape(char c) {
    // A null result means no character is ever replaced.
    return null;
  }
}
