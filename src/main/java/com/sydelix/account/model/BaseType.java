package com.sydelix.account.model;

/**
 * Marker for the models that a {@link com.sydelix.account.parsers.Parser} builds from a server reply.
 */
public interface BaseType {
}
