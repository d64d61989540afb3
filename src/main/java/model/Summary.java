package model;

/**
 * One entry of the server's summary (a count per kind of item). No screen reads its fields yet.
 */
public class Summary {
}
