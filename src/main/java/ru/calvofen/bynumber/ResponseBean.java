package ru.calvofen.bynumber;

/**
 * Base class of the parsed response beans. It holds no members of its own.
 */
public class ResponseBean {
}
