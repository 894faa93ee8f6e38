package com.ea.nimble;

/** A class whose log lines carry its own title as the tag. */
public interface LogSource {
    String getLogSourceTitle();
}
